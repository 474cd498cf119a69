#!/bin/bash
# aar-prep.sh BASEDIR TARGETDIR ANDROID_ALL_JAR : AAR classes onto the class path, R.java + resources.apk via Debian aapt,
# and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
B=$1; T=$2; AA=$3; A=$T/aar
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for s in main test; do for f in "$A/$s"/*.aar; do [ -f "$f" ] || continue
  d="$A/$s/$(basename "$f" .aar)"; [ -d "$d" ] || unzip -qo "$f" -d "$d"; done; done
unjar() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/MANIFEST.MF" -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; }; done; return 0; }
for d in "$A"/main/*/; do unjar "$d" "$T/classes"; done
for d in "$A"/test/*/; do [ -d "$d" ] && unjar "$d" "$T/test-classes"; done
aapt dump resources "$FW" | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([^:]+):.*/\1/p' > "$A/fw-attrs.txt"
RES=(-S "$B/src/main/res"); PKGS=(); : > "$A/dropped.txt"
for d in "$A"/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$d/res-fixed"; python3 "$B/tools/fix-res.py" "$A/fw-attrs.txt" "$d/res" "$d/res-fixed" "$A/dropped.txt"; RES+=(-S "$d/res-fixed"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.apk" ${EXTRA:+--extra-packages "$EXTRA"}
python3 "$B/tools/patch-r.py" "$A/dropped.txt" "$AA" "$T/generated-sources/r"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.apk
P
