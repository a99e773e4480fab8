#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): Maven puts no AAR on a classpath, so this unpacks
# the AARs copied to target/aar (main) and target/aar-test (tests) into the class folders, then one
# aapt call makes R for the app and each library, and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="" pkgs=""
for dir in aar aar-test; do
  out=$t/classes; [ $dir = aar-test ] && out=$t/test-classes
  for a in $t/$dir/*.aar; do
    x=$t/unpacked/$(basename "$a" .aar)
    rm -rf "$x"; unzip -qo "$a" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $out
    if [ $dir = aar ] && [ -d "$x/res" ]; then
      res="$res -S $x/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
