#!/usr/bin/env bash
# Puts the AARs' classes (unpacked by the build into <build>/aar) into <build>/classes, where the
# compiler and the tests find them (Maven can't resolve a classes.jar that does not exist before the
# build starts), and makes R (the app's and each library's) and the packaged resources that
# Robolectric loads, with Debian's aapt, from src/main/res, the AARs' res/ and src/main/assets.
# Usage: build/aars.sh <build dir>
set -euo pipefail
build=$(mkdir -p "$1" && cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

overlays=()
packages=()
mkdir -p "$build/classes"
for aar in "$build"/aar/*/; do
  (cd "$build/classes" && jar xf "$aar/classes.jar" && rm -rf META-INF)
  [ -d "$aar/res" ] && overlays+=(-S "$aar/res")
  packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done

rm -rf "$build/generated-sources/r"
mkdir -p "$build/generated-sources/r" "$build/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${overlays[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$build/generated-sources/r" \
  -F "$build/resources.ap_"

# Robolectric finds the app's resources, manifest and assets through this file on the class path.
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$build/resources.ap_
android_custom_package=com.syvanix.world
PROPS
