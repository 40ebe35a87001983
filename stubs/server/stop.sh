#!/bin/bash
# Stops the stand-in server that start.sh started.
cd "$(dirname "$0")/../.."
[ -f target/stub-server/server.pid ] && kill "$(cat target/stub-server/server.pid)" 2>/dev/null
rm -f target/stub-server/server.pid
exit 0
