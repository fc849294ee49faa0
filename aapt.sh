#!/usr/bin/env bash
# Builds R.java and target/resources.ap_ with aapt: the app's resources first, then each AAR's.
# Arguments: project dir, folder of unpacked compile-scope AARs, framework-res.apk, build dir.
set -e
base=$1 aars=$2 framework=$3 target=$4
args=(-S "$base/src/main/res")
pkgs=()
for res in "$aars"/*/res; do
  [ -d "$res" ] || continue
  args+=(-S "$res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$res")/AndroidManifest.xml" | head -n 1)")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# the manifest's <permission> entries make aapt write a Manifest.java; the committed source holds that class
rm -f "$target/generated-sources/r/com/drametec/student/Manifest.java"
