#!/usr/bin/env bash
# Starts the app hosted by Robolectric against the display-server stand-in (stubs/server).
# Usage: ./start.sh [activity class, default the launcher] [server version, default 3.0.0] [seconds, default 40]
set -euo pipefail
cd "$(dirname "$0")"
# The build makes the stand-in's key pair (target/standin.p12), which the app's JVM trusts.
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
    -Dnds.activity="${1:-}" -Dnds.version="${2:-3.0.0}" -Dnds.seconds="${3:-40}"
