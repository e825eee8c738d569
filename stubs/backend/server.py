#!/usr/bin/env python3
"""Stand-in for the app's backend (the company's servers can't be had here).

Serves on this machine only (loopback):
  POST /<versionUpdatePath>   the version API: BaseResponse<VersionBean> JSON built from version.json beside this
                              file; its fileUrl is made absolute against this server's own address.
  GET  /files/<name>          a file of files/ beside this file (downloads: the update APK, documents to preview).
  GET  /<anything else>       a small HTML page naming the path, standing in for the company's H5 pages.
Usage: server.py [port]   (default 8765; the app's AppConfig.BASE_URL points here)
"""
import json, mimetypes, os, sys
from http.server import HTTPServer, BaseHTTPRequestHandler

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        with open(os.path.join(HERE, 'version.json'), encoding='utf-8') as f:
            version = json.load(f)
        if version.get('fileUrl'):
            version['fileUrl'] = 'http://%s:%d/%s' % (self.server.server_address[0], self.server.server_address[1],
                                                      version['fileUrl'])
        body = {'status': 200, 'message': 'ok', 'data': version}
        self.answer(200, json.dumps(body, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def do_GET(self):
        path = self.path.split('?')[0]
        if path.startswith('/files/'):
            name = os.path.basename(path)
            file = os.path.join(HERE, 'files', name)
            if not os.path.isfile(file):
                return self.answer(404, b'not found', 'text/plain')
            with open(file, 'rb') as f:
                data = f.read()
            return self.answer(200, data, mimetypes.guess_type(name)[0] or 'application/octet-stream')
        page = '<html><head><title>%s</title></head><body><h1>%s</h1></body></html>' % (path, path)
        self.answer(200, page.encode('utf-8'), 'text/html; charset=utf-8')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = HTTPServer(('127.0.0.1', port), Handler)
    print('backend stand-in on http://127.0.0.1:%d/' % port, flush=True)
    server.serve_forever()
