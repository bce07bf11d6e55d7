#!/usr/bin/env bash
# Run by Maven (generate-sources) from the target folder: unpacks each AAR into its own folder,
# puts its classes on the class path (main AARs into classes, test-only ones into test-classes),
# compiles the app's and the libraries' resources with Debian's aapt into R classes and the
# resources apk, and tells Robolectric where the manifest and that apk are.
# Arguments: the project folder, the framework-res.apk to compile against.
set -euo pipefail
base=$1
framework=$2
for kind in main test; do
  out=classes
  [ "$kind" = test ] && out=test-classes
  mkdir -p "$out"
  for f in aars/$kind/*.aar; do
    [ -e "$f" ] || continue
    # the test scope repeats the main AARs: only the test-only ones go to test-classes
    [ "$kind" = test ] && [ -e "aars/main/$(basename "$f")" ] && continue
    d=aar/$kind/$(basename "$f" .aar)
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
  done
done
res=()
pkgs=""
for d in aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p generated-sources/aapt
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" --extra-packages "$pkgs" \
  -J generated-sources/aapt -F resources.ap_
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valteren.videoplayer\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
