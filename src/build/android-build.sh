#!/usr/bin/env bash
# Build-time Android steps that Maven has no plugin for:
#  1. put each unpacked AAR's classes.jar (and libs/*.jar) on the class path, by extracting it into
#     target/classes (main AARs) or target/test-classes (test-scope AARs);
#  2. run aapt (v1) once over the app's res and every AAR's res: R.java for the app package and,
#     with --extra-packages, for every library package (same ids); plus a resources apk for
#     Robolectric's binary resource mode.
# AARS_DIR / TEST_AARS_DIR hold *.aar files (maven-dependency-plugin copy-dependencies); each is
# unzipped to a sibling folder of the same name.
# Usage: android-build.sh AARS_DIR CLASSES_DIR TEST_AARS_DIR TEST_CLASSES_DIR GEN_DIR APK MANIFEST RES_DIR [ASSETS_DIR]
set -euo pipefail
aars=$1 classes=$2 test_aars=$3 test_classes=$4 gen=$5 apk=$6 manifest=$7 res=$8 assets=${9:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract_jars() { # $1 = dir of *.aar files, $2 = classes output dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  local a d j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/
    rm -rf "$d"; unzip -qo "$a" -d "$d"
  done
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  rm -rf "$2/META-INF" # the libraries' jar manifests; src/main/resources is copied after this step
  return 0
}
extract_jars "$aars" "$classes"
extract_jars "$test_aars" "$test_classes"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res_args=(-S "$res")
pkgs=()
for d in "$aars"/*/; do
  # androidx.* res repeat support-compat's with other formats; their R comes from the same ids
  case "$d" in */androidx.*) ;; *) [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res_args+=(-S "$d"res) ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
pkgs+=(cn.briletia.common) # the in-house library shares the app's res/
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$apk"
# aapt writes Manifest.java (the app's custom permission) for every package; src/main/java
# already holds the app's one
find "$gen" -name Manifest.java -delete
