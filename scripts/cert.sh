#!/usr/bin/env bash
# Makes a self-signed certificate for every host in stubs/server/hosts (keystore for the https
# stand-in) and a truststore holding it, which the JVM is given with -Djavax.net.ssl.trustStore.
# Usage: scripts/cert.sh <dir>
set -e
dir=$1
[ -f "$dir/truststore.jks" ] && exit 0
mkdir -p "$dir"
san=$(grep -v '^#' stubs/server/hosts | awk '{print "dns:" $2}' | sort -u | paste -sd, -)
keytool -genkeypair -keystore "$dir/keystore.jks" -storepass changeit -keypass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=minerel-stand-in -ext "SAN=$san,ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/keystore.jks" -storepass changeit -alias server -file "$dir/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/truststore.jks" -storepass changeit -alias server -file "$dir/server.cer" >/dev/null 2>&1
