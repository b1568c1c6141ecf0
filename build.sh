#!/usr/bin/env bash
# Called by Maven (generate-sources) after the AARs are copied into target/aars and
# target/test-aars: unpacks them, puts their classes on the class path, compiles the app's and the AARs'
# resources with Debian's aapt into target/resources.ap_ (R for each package into
# target/generated-sources/r), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
packages=()
for file in $T/aars/*.aar $T/test-aars/*.aar; do
  [ -f "$file" ] || continue
  out=$T/classes
  case "$file" in $T/test-aars/*) out=$T/test-classes ;; esac
  aar=${file%.aar}
  rm -rf "$aar" && unzip -q "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # Debian's aapt rejects <id name="x"/> in values; <item type="id"/> means the same.
    find "$aar/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alrinor.kidsabc
PROPS
