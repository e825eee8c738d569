#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the backend stand-in running on this machine.
# Usage: bash start.sh [URL | deep link ?url=&title=&status=]   -> prints the screen, saves target/start/screen.png
set -euo pipefail
cd "$(dirname "$0")"
port=8765
mkdir -p target
python3 stubs/backend/server.py "$port" > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED -Dstart.url="${1:-}" -Dh5app.baseUrl="http://127.0.0.1:$port/" \
  -cp "target/test-classes:target/classes:target/test-aar-classes:$(cat target/start.classpath)" \
  org.junit.runner.JUnitCore com.meldatro.h5app.AppStart 2>&1 | grep -v '^\s*at \|^JUnit version\|^Time:\|^$\|^Caused by\|^\s*\.\.\. [0-9]* more\|Invalid ID'
