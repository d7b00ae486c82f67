#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied, puts their classes on the class paths, makes
# R.java and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
U="$T/aar-unpacked"
rm -rf "$U"
mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="$U/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        rm -f "$2/META-INF/MANIFEST.MF"
    done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# aapt v1 knows API 29 at most: drop newer resource folders and rewrite what it can't read.
RES_ARGS=()
EXTRA=()
for d in "$U"/*; do
    [ -d "$d/res" ] || continue
    rm -rf "$d"/res/*-v3[1-9]*
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
        -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' {} +
    [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then
        EXTRA+=("$pkg")
    fi
done

rm -f "$T/resources.ap_"
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
    -A "$ROOT/src/main/assets" \
    -J "$T/generated-sources/r" \
    --extra-packages "$EXTRA_PKGS" \
    -F "$T/resources.ap_" 2>&1 | grep -v "nothing matches overlay file" || true
[ -f "$T/resources.ap_" ]

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.fensavex.biblia.library
EOF
