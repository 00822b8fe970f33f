#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of each AAR on the class path
# and makes R and the resource package with Debian's aapt, then points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
res_args=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
    fi
  done
done
mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
[ -d "$T/jar-assets/assets" ] && assets+=(-A "$T/jar-assets/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FW --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galrono.mango_client
P
