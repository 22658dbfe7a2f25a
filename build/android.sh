#!/usr/bin/env bash
# Called by Maven in generate-sources, from the project's root, with framework-res.apk's path.
# Unpacks the AARs that Maven copied into target/aars (the app's) and target/test-aars (the
# tests'): their jars go into target/classes or target/test-classes. Then one aapt call turns
# src/main/res and every app AAR's res into R (target/generated-sources/r, one R per package)
# and the resources apk that Robolectric loads (target/android/resources.ap_).
set -euo pipefail
framework=$1
t=target
res=()
pkgs=()
unpack() {
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d"
        mkdir -p "$d" "$2"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*'; fi
        done
        if [ "$2" = "$t/classes" ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes
mkdir -p $t/generated-sources/r $t/android/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A $t/android/assets -J $t/generated-sources/r \
    -F $t/android/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
