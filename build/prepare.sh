#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): jetifies the support-library AARs, unpacks every AAR's classes
# onto the class path, and runs Debian's aapt over the app's res and the AARs' res.
# Arguments: the class path of the jetifier, the framework-res.apk to link against, the build folder.
set -euo pipefail
cd "$(dirname "$0")/.."
JETIFIER_CP=$1
FRAMEWORK=$2
T=$3
X=$T/aar/unpacked

aars=$(ls $T/aar/main $T/aar/test)
if [ "$(cat $X/.done 2>/dev/null)" != "$aars" ]; then
  rm -rf $X $T/aar/jetified
  mkdir -p $X $T/aar/jetified $T/classes $T/test-classes
  # The AARs built on the old support library.
  pairs=()
  for a in $T/aar/main/{calligraphy-2.3.0,core-0.9.6.0,library-1.4.2,library-3.4.0,imagepipeline-0.13.0,imagepipeline-base-0.13.0}.aar; do
    pairs+=("$a" "$T/aar/jetified/$(basename "$a")")
  done
  java -cp "$JETIFIER_CP" build/Jetify.java "${pairs[@]}"
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for a in $T/aar/$scope/*.aar; do
      n=$(basename "$a" .aar)
      [ -f "$T/aar/jetified/$n.aar" ] && a=$T/aar/jetified/$n.aar
      mkdir -p $X/$scope/$n
      unzip -q -o "$a" -d $X/$scope/$n
      for j in $X/$scope/$n/classes.jar $X/$scope/$n/libs/*.jar; do
        [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d $out || [ $? = 11 ]; }
      done
    done
  done
  # aapt 1 reads neither aapt2's <id/> values nor android: attributes given a format inside a styleable,
  # nor forward @id/ references in layouts.
  find $X -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
     s#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g;
     s#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g'
  find $X -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  echo "$aars" > $X/.done
fi

res=(); pkgs=""
for d in $X/main/*; do
  [ -n "$(find $d/res -type f 2>/dev/null | head -1)" ] || continue
  p=$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2)
  case $p in me.dm7.*) ;; *) pkgs="$pkgs:$p" ;; esac
  res+=(-S $d/res)
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --custom-package com.dravonor.android \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dravonor.android
PROPS
