#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes into target/classes (Maven puts no AAR on a class path), compiles src/main/res with
# the AARs' resources into R.java (one R per library package too) and a resource apk (with src/main/assets), and tells
# Robolectric where the manifest and that apk are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target; gen=$t/generated-sources/r
mkdir -p "$gen" "$t/classes/com/android/tools"
res=(); pkgs=(cc.evrotra.live.file cc.evrotra.xiaozhibo buka.tv android.upedu.netutil android.evrotra.filetransfer android.evrotra.imageutil com.netease.nim.demo com.netease.nim.uikit)
for f in "$t"/aar/*.aar; do
  a=${f%.aar}
  [ -d "$a" ] || unzip -qo "$f" -d "$a"
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d "$t/classes" -x 'META-INF/*' >/dev/null || true
  [ -d "$a/res" ] && res+=(-S "$a/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"
