#!/bin/sh
# Called by the pom (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# has copied every AAR dependency to target/aar/*.aar. It
#  1. unpacks each AAR and extracts its classes.jar into target/classes (= on the compile
#     and test class path; Maven itself never puts an AAR there),
#  2. runs aapt over app res + library res: writes R.java for the app package and, via
#     --extra-packages, for every library whose code has an R class (non-empty R.txt),
#     and the binary resource table + assets to target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")"
T=target
RES="-S src/main/res"
PKGS=""
mkdir -p $T/classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
# framework-res.apk is API 29: it has no "specialUse" service type (API 34), so aapt gets a copy
# of the manifest without it; Robolectric reads src/main/AndroidManifest.xml itself.
sed 's/ android:foregroundServiceType="specialUse"//' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay \
  -M $T/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
