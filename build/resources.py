#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path, compiles the app's
resources and the libraries' with Debian's aapt into R.java and the resource package Robolectric reads, writes each
library's R with the symbols of its own R.txt, and writes Robolectric's test_config.properties.
Usage: resources.py <project dir> <build dir>
"""
import os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

base, target = sys.argv[1], sys.argv[2]
repo = os.path.join(target, 'aars')            # copy-dependencies, repository layout, with POMs
test_repo = os.path.join(target, 'test-aars')       # every AAR of the test class path
work = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.meldatro.h5app.sco'


def find(root, ext):
    for d, _, files in os.walk(root):
        for f in sorted(files):
            if f.endswith(ext):
                yield os.path.join(d, f)


def unpack(aar, into_classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    jars = [os.path.join(out, 'classes.jar')] + list(find(os.path.join(out, 'libs'), '.jar'))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(into_classes, [n for n in z.namelist()
                                            if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
    return name, out


def deps_of(aar):
    """artifactIds this AAR's POM depends on."""
    pom = aar[:-4] + '.pom'
    if not os.path.isfile(pom):
        return []
    text = re.sub(r'xmlns="[^"]+"', '', open(pom, encoding='utf-8').read(), count=1)
    root = ET.fromstring(text)
    return [d.findtext('artifactId') for d in root.findall('dependencies/dependency')]


def fix_res(res):
    """aapt1 rejects three things in these libraries' resources; mend the unpacked copies."""
    for path in find(res, '.xml'):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        if os.sep + 'layout' in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


# 1. classes of every AAR onto the class path; Robolectric's own AARs into a folder of their own
os.makedirs(classes, exist_ok=True)
libs = {}
for aar in find(repo, '.aar'):
    name, out = unpack(aar, classes)
    libs[os.path.basename(os.path.dirname(os.path.dirname(aar)))] = (aar, out)
main_aars = {os.path.basename(aar) for aar, _ in libs.values()}
for aar in find(test_repo, '.aar'):
    if os.path.basename(aar) not in main_aars:
        unpack(aar, os.path.join(target, 'test-aar-classes'))

# 2. library res in an order where each library comes before the libraries it depends on
order, seen = [], set()
def visit(artifact):
    if artifact in seen or artifact not in libs:
        return
    seen.add(artifact)
    for dep in deps_of(libs[artifact][0]):
        visit(dep)
    order.append(artifact)
for artifact in sorted(libs):
    visit(artifact)
order.reverse()
res_dirs = []
for artifact in order:
    res = os.path.join(libs[artifact][1], 'res')
    if os.path.isdir(res):
        fix_res(res)
        res_dirs += ['-S', res]

# 3. assets: the app's own, and pdf.js (copied from npm's pdfjs-dist by the build) under pdf/
assets = os.path.join(target, 'assets')
shutil.rmtree(assets, ignore_errors=True)
shutil.copytree(os.path.join(base, 'src/main/assets'), assets)
pdfjs = os.path.join(target, 'npm', 'node_modules', 'pdfjs-dist')
if os.path.isdir(pdfjs):
    shutil.copytree(os.path.join(pdfjs, 'legacy', 'build'), os.path.join(assets, 'pdf', 'pdfjs'),
                    ignore=lambda d, names: [n for n in names if not n.endswith('.min.js')])

# 4. aapt: R.java of the app, R.txt, and the resource package
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols = os.path.join(target, 'r-symbols')
os.makedirs(symbols, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
                '-S', os.path.join(base, 'src/main/res')] + res_dirs +
               ['-A', assets, '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', apk], check=True)

# 5. each library's R: the symbols of its own R.txt, with the ids of the app's R.txt
values = {}
for line in open(os.path.join(symbols, 'R.txt'), encoding='utf-8'):
    kind, type_, name, value = line.rstrip('\n').split(' ', 3)
    values[(type_, name)] = (kind, value)
packages = {}
for artifact in order:
    out = libs[artifact][1]
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    rtxt = os.path.join(out, 'R.txt')
    if package == PACKAGE or not os.path.isfile(rtxt):
        continue
    fields = packages.setdefault(package, {})
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            fields.setdefault(parts[1], {})[parts[2]] = values[(parts[1], parts[2])]
packages.setdefault('androidx.databinding.library', {}).setdefault('id', {})['dataBinding'] = values[('id', 'dataBinding')]
for package, types in packages.items():
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as r:
        r.write('package %s;\n\npublic final class R {\n' % package)
        for type_, names in sorted(types.items()):
            r.write('  public static final class %s {\n' % type_)
            for name, (kind, value) in sorted(names.items()):
                if kind == 'int[]':
                    r.write('    public static final int[] %s = %s;\n' % (name, value))
                else:
                    r.write('    public static final int %s = %s;\n' % (name, value))
            r.write('  }\n')
        r.write('}\n')

# 6. Robolectric finds the manifest, the resource package and the R package here
config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as c:
    c.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
    c.write('android_resource_apk=%s\n' % apk)
    c.write('android_custom_package=%s\n' % PACKAGE)
