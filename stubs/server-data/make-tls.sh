#!/usr/bin/env bash
# Remakes the stand-in server's key store (classpath standin/tls/server.p12) and the trust store
# the app's JVM uses (-Djavax.net.ssl.trustStore=stubs/server-data/truststore.p12, password standin),
# for every name in stubs/server-data/hosts. Run after adding a host name there.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
san=$(grep -v '^#' hosts | awk '{print $2}' | grep -v _ | sed 's/^/dns:/' | paste -sd, -),ip:127.0.0.1
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=stand-in server,O=stand-in" \
    -ext "SAN=$san" -keystore "$tmp/server.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore "$tmp/server.p12" -storepass standin -rfc -file "$tmp/standin.crt"
keytool -importcert -noprompt -alias standin -file "$tmp/standin.crt" -keystore "$tmp/truststore.p12" \
    -storetype PKCS12 -storepass standin
cp "$tmp/server.p12" ../src/main/resources/standin/tls/server.p12
cp "$tmp/truststore.p12" truststore.p12
rm -rf "$tmp"
