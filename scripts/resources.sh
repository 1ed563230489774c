#!/usr/bin/env bash
# Unpacks each AAR (classes into the classes dir, res and manifest beside it), then makes R.java for
# the app and for each AAR with resources, and the resource apk that Robolectric reads.
# Usage: scripts/resources.sh <dir of .aar files> <classes dir> <generated sources dir> <resource apk>
set -e
files=$1 classes=$2 gen=$3 apk=$4
args=() pkgs=()
[ -d stubs/res ] && args+=(-S stubs/res)
mkdir -p "$classes" "$gen"
for f in "$files"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    aar=$(readlink -f "$f") jar=$(readlink -f "$d")/classes.jar
    (cd "$d" && jar xf "$aar" classes.jar res AndroidManifest.xml 2>/dev/null || true)
    [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$apk" --extra-packages "$extra"
