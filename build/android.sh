#!/usr/bin/env bash
# Android side of the build, run by the pom in generate-sources:
# unpacks the AARs (classes onto the class path, res/ into aapt),
# makes R.java for the app and every library package plus a resource apk, and writes
# com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar (with META-INF, for the *.kotlin_module files) into the class path.
mkdir -p $T/classes $T/test-classes $T/aar
packages=()
resdirs=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    # aapt v1 reads ids only as <item type="id" name="x"/>.
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g'
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  return 0
}
for aar in $T/aars/main/*.aar; do
  unpack "$aar" $T/classes
  dir=$T/aar/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
for aar in $T/aars/test/*.aar; do unpack "$aar" $T/test-classes; done

# 2. R.java for projekt.launcher and every library package, and the resource apk.
mkdir -p $T/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.apk

# 3. Where Robolectric finds the resources.
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=projekt.launcher
PROPS
