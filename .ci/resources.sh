#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks each AAR's classes.jar into the class output and
# compiles src/main/res with Debian's aapt into com.pelriria.R and the resource APK Robolectric loads.
# Arguments: <aar dir> <classes dir> <R source dir> <resource apk> <framework-res.apk>
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
mkdir -p "$classes" "$rdir"
for a in "$aars"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); }
  [ -f "$d/classes.jar" ] && (cd "$classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
done
# R goes to a scratch folder first and replaces the one in rdir only when it changed, so that an
# unchanged R leaves the compiler nothing to recompile.
gen=$(mktemp -d); trap 'rm -rf "$gen"' EXIT
aapt package -f -m --auto-add-overlay -0 json -0 wav \
  -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$aars/recyclerview-v7/res" --extra-packages android.support.v7.recyclerview \
  -I "$framework" -F "$apk"
(cd "$gen" && find . -name '*.java') | while read -r f; do
  cmp -s "$gen/$f" "$rdir/$f" || { mkdir -p "$(dirname "$rdir/$f")"; cp "$gen/$f" "$rdir/$f"; }
done
