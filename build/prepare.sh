#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path),
# runs aapt once for R.java and the packaged resources, and writes Robolectric's test config.
set -e
T=${1:-target}
RES=""
PKGS=""
unpack() { # $1 scope folder, $2 classes folder
  mkdir -p "$2"
  for aar in "$T"/aar/$1/*.aar; do
    [ -f "$aar" ] || continue
    [ "$1" = test ] && [ -f "$T/aar/main/$(basename "$aar")" ] && continue
    d="$T/aar/$1-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
      done
    fi
    if [ "$1" = main ]; then
      [ -d "$d/res" ] && RES="$RES -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && PKGS="${PKGS:+$PKGS:}$p"
    fi
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"
mkdir -p "$T/generated-sources/r" "$T/test-config/com/android/tools"
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
P
