#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
pkgs=()
res=()
for scope in main test; do
  for a in "$T/aars-$scope"/*.aar; do
    name=$(basename "$a" .aar)
    if [ "$scope" = test ] && [ -f "$T/aars-main/$name.aar" ]; then continue; fi
    d="$T/aar/$name"
    unzip -qo "$a" -d "$d"
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-aar-classes"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null
    done
    if [ "$scope" = main ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  --min-sdk-version 16 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
# The app keeps its own Manifest class; aapt's copy of it would clash.
rm -f "$T/generated-sources/r/com/velvivan/gun/weaphonesapp/Manifest.java"
