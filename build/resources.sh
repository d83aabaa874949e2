#!/usr/bin/env bash
# Build step (generate-sources): the sources minus the pending list, the AARs' classes and resources, and aapt's R classes.
# Usage: resources.sh <pending list> [build directory]
set -euo pipefail
cd "$(dirname "$0")/.."
pending="$1"
t="${2:-target}"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# 1. The sources both compilers see: src/main/java and stubs/ less the files that don't compile yet.
rm -rf "$t/sources" && mkdir -p "$t/sources"
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
    grep -qxF "$root/$f" "$pending" || { mkdir -p "$t/sources/$(dirname "$f")"; cp -p "$root/$f" "$t/sources/$f"; }
  done
done

# 2. Each AAR: classes.jar into target/classes, res/ (with <id name=x/> rewritten for aapt v1) kept for aapt.
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
done

# 3. aapt: R classes for the app and every library, and the resource apk that Robolectric reads.
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.raldatix.rundellos
PROPS
