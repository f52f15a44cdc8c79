#!/usr/bin/env bash
# Starts the app hosted by Robolectric against the display-server stand-in (stubs/server).
# Usage: ./start.sh [activity class, default the launcher] [server version, default 3.0.0] [seconds, default 40]
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
store=target/standin.p12
[ -f $store ] || keytool -genkeypair -alias nds -keyalg RSA -keysize 2048 -dname CN=localhost \
    -ext san=ip:127.0.0.1,dns:localhost -validity 30 -storetype PKCS12 -keystore $store -storepass changeit >/dev/null
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
    -Djavax.net.ssl.trustStore="$PWD/$store" -Djavax.net.ssl.trustStorePassword=changeit \
    -Dnds.activity="${1:-}" -Dnds.version="${2:-3.0.0}" -Dnds.seconds="${3:-40}"
