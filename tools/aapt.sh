#!/bin/bash
# Android resources for a plain-Maven build: pom.xml runs this at generate-sources, from the project root.
# Needs the Debian packages aapt, android-framework-res and unzip.
#   in:  target/aar/*.aar       main AARs       (maven-dependency-plugin copy-dependencies)
#        target/aar-test/*.aar  test-only AARs
#   out: AAR classes in target/classes (test-only ones in target/test-classes),
#        R.java for the app and for every AAR package in target/generated-sources/r,
#        the resource APK target/app.ap_ (manifest, resources, assets) and
#        target/test-classes/com/android/tools/test_config.properties, which points Robolectric at it.
set -eu
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
manifest_package() { sed -n 's/\(^\|.*[[:space:]]\)package="\([^"]*\)".*/\2/p' "$1" | head -n 1; }

res=(-S src/main/res)      # the first -S wins over later ones: the app's resources override the libraries'
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
packages=
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d" && unzip -q -o "$aar" -d "$d"
  case $aar in "$T"/aar-test/*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  case $aar in "$T"/aar/*)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/assets" ] && assets+=(-A "$d/assets")
    packages+=$(manifest_package "$d/AndroidManifest.xml"):
  esac
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "${packages%:}"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
