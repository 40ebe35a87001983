#!/bin/bash
# Starts the stand-in server in the background: makes its TLS certificate with keytool (and the
# trust store the app's JVM is given), then listens on ports 80 and 443. Stop it with stop.sh.
set -e
cd "$(dirname "$0")/../.."
dir=target/stub-server
mkdir -p $dir
if [ ! -f $dir/trust.p12 ]; then
  rm -f $dir/server.p12
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore $dir/server.p12 -storepass changeit -dname CN=api.app.example \
    -ext SAN=dns:api.app.example,dns:api.finance.example,dns:api.finance,dns:api.service.example,dns:api.backend.example,dns:localhost >/dev/null 2>&1
  keytool -exportcert -alias server -keystore $dir/server.p12 -storepass changeit -file $dir/server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file $dir/server.cer -storetype PKCS12 \
    -keystore $dir/trust.p12 -storepass changeit >/dev/null 2>&1
  openssl pkcs12 -in $dir/server.p12 -passin pass:changeit -nodes -out $dir/server.pem 2>/dev/null
fi
: > $dir/server.log
python3 stubs/server/server.py --cert $dir/server.pem --log $dir/server.log >> $dir/server.out 2>&1 &
echo $! > $dir/server.pid
for i in $(seq 1 50); do
  grep -q listening $dir/server.log 2>/dev/null && exit 0
  sleep 0.1
done
echo "stand-in server did not start" >&2
cat $dir/server.out >&2
exit 1
