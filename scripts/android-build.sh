#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the Android libraries (AARs) that Maven resolved,
# puts their classes where javac and surefire find them, and makes R.java and the resource package
# with Debian's aapt. Everything it writes lies under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
    command -v "$tool" >/dev/null || { echo "android-build: '$tool' is missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-build: $FRAMEWORK is missing (apt-get install android-framework-res)" >&2; exit 1; }

# Remove what the previous run extracted.
if [ -f $T/aar-extracted.txt ]; then
    while read -r f; do rm -f "$f"; done < $T/aar-extracted.txt
fi
rm -rf $T/aars $T/generated-sources/aapt $T/app-ids
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/aapt $T/app-ids/values
: > $T/aar-extracted.txt

tr ':' '\n' < $T/aar-compile.txt | sort -u > $T/aar-compile.lst
tr ':' '\n' < $T/aar-test.txt | sort -u | comm -23 - $T/aar-compile.lst > $T/aar-test.lst

# Writes a values file declaring each id named in R.txt (aapt v1 rejects @id/x before @+id/x).
declare_ids() { # $1 R.txt or id list, $2 output xml
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      sed -n 's/^int id \([A-Za-z0-9_]*\) .*/\1/p' "$1" | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
      echo '</resources>'; } > "$2"
}

extract() { # $1 aar, $2 output class dir
    local aar=$1 out=$2 name dir
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    unzip -q -o "$aar" -d "$dir"
    local jars=()
    [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
    [ -d "$dir/libs" ] && for j in "$dir"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
    for j in "${jars[@]}"; do
        unzip -Z1 "$j" | grep -v '/$' | grep -v '^META-INF/' | sed "s|^|$out/|" >> $T/aar-extracted.txt
        unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null
    done
}

RES_ARGS=()
PACKAGES=()
while read -r aar; do
    [ -n "$aar" ] || continue
    extract "$aar" $T/classes
    dir=$T/aars/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 patches: AARs are built by aapt2.
        find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
            -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g'
        if [ -f "$dir/R.txt" ]; then
            mkdir -p "$dir/res/values"
            declare_ids "$dir/R.txt" "$dir/res/values/zz_declared_ids.xml"
        fi
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
done < $T/aar-compile.lst
while read -r aar; do
    [ -n "$aar" ] && extract "$aar" $T/test-classes
done < $T/aar-test.lst
rm -f $T/classes/META-INF/services/javax.annotation.processing.Processor \
      $T/test-classes/META-INF/services/javax.annotation.processing.Processor

# The app's own ids, declared up front for forward @id references.
grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res 2>/dev/null | sed -E 's/@\+?id\///' | sort -u \
    | sed 's/.*/int id & 0/' > $T/app-ids.txt || true
declare_ids $T/app-ids.txt $T/app-ids/values/ids.xml

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res -S $T/app-ids "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" \
    --extra-packages "$EXTRA" \
    -J $T/generated-sources/aapt \
    -F $T/app-resources.ap_
echo "android-build: R for cac.mobile.net and ${#PACKAGES[@]} library packages"
