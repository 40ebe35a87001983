#!/bin/bash
# ./run.sh test            builds the app and runs every test against the stand-in server
# ./run.sh start [STEP...] builds the app and runs it: see src/test/java/com/qr/app/AppRunner.java
set -e
cd "$(dirname "$0")"
cmd=${1:-test}
shift || true
stubs/server/start.sh
trap stubs/server/stop.sh EXIT
case "$cmd" in
  test)
    mvn -B -ntp test ;;
  start)
    mkdir -p target && printf '%s\n' "$@" > target/steps.txt
    rm -rf target/screens
    mvn -q -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false ;;
  *)
    echo "usage: ./run.sh test | ./run.sh start [STEP...]" >&2; exit 2 ;;
esac
