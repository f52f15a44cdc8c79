#!/usr/bin/env bash
# Unpacks the androidx AARs that Maven resolved (classes into the class folders, res/ for aapt)
# and compiles the app's resources with Debian's aapt into target/nds.ap_ plus the libraries' R.
# Also makes the key pair of the server stand-in, which the tests' JVM trusts.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

IFS=: read -r -a main <<< "$(cat "$t/aars-main.txt")"
IFS=: read -r -a test <<< "$(cat "$t/aars-test.txt")"

res_args=()
packages=()
n=0
unpack() { # aar, class folder
    local dir=$t/aar/$n-$(basename "$1" .aar)
    n=$((n + 1))
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt1 wants ids declared as items
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "${main[@]}"; do [ -n "$aar" ] && unpack "$aar" "$t/classes"; done
for aar in "${test[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat "$t/aars-main.txt"):" in *":$aar:"*) continue;; esac
    unpack "$aar" "$t/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I "$framework" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -F "$t/nds.ap_" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The checked-in R.java is the app's R.
rm -f "$t/generated-sources/r/fr/pelsator/nds/R.java"
[ -f $t/standin.p12 ] || keytool -genkeypair -alias nds -keyalg RSA -keysize 2048 -dname CN=localhost \
    -ext san=ip:127.0.0.1,dns:localhost -validity 30 -storetype PKCS12 -keystore $t/standin.p12 -storepass changeit >/dev/null
