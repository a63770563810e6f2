#!/usr/bin/env bash
# Android resource step for the plain-Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/,
#  2. puts each AAR's classes.jar (+ libs/*.jar) into target/classes, which is on javac's and surefire's class path,
#  3. compiles app + AAR resources with aapt into target/resources.ap_ and R.java for the app and every library package,
#  4. writes the Robolectric build-system properties (com/android/tools/test_config.properties) into target/test-classes.
set -euo pipefail
base=${1:?usage: android-res.sh BASEDIR PACKAGE}; pkg=${2:?usage: android-res.sh BASEDIR PACKAGE}
target=$base/target; gen=$target/generated-sources/aapt
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: run 'apt-get install -y aapt android-framework-res unzip' first" >&2; exit 1
fi
rm -rf "$gen"; mkdir -p "$gen" "$target/classes"
res_dirs=(-S "$base/src/main/res")   # first -S wins on conflicts: app before libraries
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # Android 10's aapt knows <item type="id" name="x"/> but not the <id name="x"/> shorthand (lifecycle 2.3+, savedstate 1.1+).
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  # A library whose R.txt is non-empty has code that reads its own <package>.R class.
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS

