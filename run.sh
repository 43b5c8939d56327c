#!/usr/bin/env bash
# Starts the processor stand-in on 127.0.0.1, then the example under Robolectric against it.
set -euo pipefail
cd "$(dirname "$0")"
bash build/install-tools.sh
mvn -B -q test-compile
mkdir -p target
java stubs/processor/ProcessorServer.java 0 > target/processor.url &
server=$!
trap 'kill $server' EXIT
until [ -s target/processor.url ]; do sleep 0.2; done
url=$(head -n 1 target/processor.url)
echo "Processor stand-in: $url"
mvn -B -q surefire:test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false -Dprocessor.url="$url"
