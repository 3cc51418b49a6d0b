#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# Usage: aapt-res.sh <basedir> <builddir> <framework-res.apk> <jar-tool>
#  - unpacks target/aar-files/*.aar and puts each one's classes.jar (+ libs/*.jar) into target/classes
#  - runs Debian's aapt over src/main/res + every AAR's res -> R.java for the app and each AAR package,
#    plus target/app-res.apk (compiled resources, manifest, assets) for Robolectric
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$1 build=$2 fw=$3 jar=$4
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

aars=$build/aars classes=$build/classes gen=$build/generated-sources/r
cfg=$build/generated-test-resources/robolectric/com/android/tools
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$classes" "$gen" "$cfg"

res_args=() pkgs=()
shopt -s nullglob
for f in "$build"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  mkdir -p "$d"
  (cd "$d" && "$jar" xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    (cd "$classes" && "$jar" xf "$j")
  done
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # aapt2-only syntax -> aapt (v1) syntax: <id name="x"/> becomes <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$classes/META-INF/MANIFEST.MF"

manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -v -e "^$app_pkg\$" -e '^$' || true; } | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$fw" \
  -J "$gen" \
  -F "$build/app-res.apk" \
  ${extra:+--extra-packages "$extra"}

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$build/app-res.apk
android_custom_package=$app_pkg
PROPS
