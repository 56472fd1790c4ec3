#!/usr/bin/env bash
# Unpacks the AARs copied by Maven into the class folders and makes R.java + resources.ap_ with aapt.
# Usage: prepare-android.sh [build dir] [framework-res.apk]   (run by Maven in generate-sources)
set -euo pipefail
SCRIPT=$(cd "$(dirname "$0")" && pwd)/$(basename "$0")
cd "$(dirname "$SCRIPT")/.."
OUT=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
EXP=$OUT/aar/exploded R=$OUT/generated-sources/r STAMP=$OUT/aar/.prepared
mkdir -p "$OUT/aar/main" "$OUT/aar/test" "$OUT/classes" "$OUT/test-classes"

if [ -f "$STAMP" ] && [ -f "$OUT/classes/.aar-classes" ] && [ -f "$OUT/test-classes/.aar-classes" ] && [ -d "$R" ] &&
   [ -z "$(find "$SCRIPT" src/main/AndroidManifest.xml src/main/res "$OUT/aar/main" "$OUT/aar/test" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi
rm -rf "$STAMP" "$EXP" "$R" && mkdir -p "$EXP" "$R"

RES=(-S src/main/res) PKGS=()
for kind in main test; do
  dest=$OUT/classes; [ "$kind" = test ] && dest=$OUT/test-classes
  for aar in "$OUT/aar/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    d=$EXP/$kind/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$dest"
    done
    if [ "$kind" = main ]; then
      if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
      PKGS+=("$(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
done
touch "$OUT/classes/.aar-classes" "$OUT/test-classes/.aar-classes"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} -J "$R" -F "$OUT/resources.ap_"
touch "$STAMP"
