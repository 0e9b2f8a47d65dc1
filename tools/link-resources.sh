#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path
# (test-only AARs into test-classes) and links their resources with the app's using
# Debian's aapt2, which writes R.java (final ids) and resources.ap_ for Robolectric.
# Usage: link-resources.sh <framework-res.apk> <build directory>
set -euo pipefail
framework=$1
t=$2
cd "$(dirname "$0")/.."
rm -rf "$t/aar/unpacked" "$t/aar/flat" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/aar/flat" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

libs=()
packages=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    main=false
    [ -f "$t/aar/main/$name.aar" ] && main=true
    out=$t/test-classes
    $main && out=$t/classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    $main || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$t/aar/flat/$name.zip"
        libs+=(-R "$t/aar/flat/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt2 compile --dir src/main/res -o "$t/aar/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/resources.ap_" -I "$framework" \
    --manifest src/main/AndroidManifest.xml \
    --java "$t/generated-sources/r" \
    --extra-packages "$extra" \
    --auto-add-overlay \
    -A src/main/assets \
    "${libs[@]}" -R "$t/aar/flat/app.zip"
