#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes go to target/classes,
# which is on the compile and test class path) and runs Debian's aapt once to make R and the resource APK
# (target/app.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/r"
res=(-S src/main/res)
packages=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$t/classes"
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$t/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$t/r" -F "$t/app.ap_"
