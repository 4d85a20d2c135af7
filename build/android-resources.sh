#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt), then has aapt build R classes and the resource apk.
set -e
T=${1:-target}; mkdir -p $T/classes $T/aar $T/generated-sources/r
pkgs=""; resargs=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n; mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes 
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resargs="$resargs -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
done
for a in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$a")" ] && continue
  d=$T/aar/$(basename "$a" .aar); mkdir -p "$d" $T/test-classes; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $resargs \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.baijiayun.livebase:com.baijiayun.uniplugin.videoplayer${pkgs}" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOP
