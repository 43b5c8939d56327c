#!/usr/bin/env bash
# Build step (called by maven-antrun-plugin in generate-sources): unpacks the AARs that Maven copied into
# target/aars onto the class paths, rewrites their aapt2-only resource forms for aapt1, and links the app's
# resources with theirs into R (target/generated-sources/r) and target/resources.ap_ for Robolectric.
set -e
base="$1"; t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of AARs, $2 classes folder, $3 folder to unpack into
  rm -rf "$3"; mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="$3/$(basename "$a" .aar)"
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$t/aars/main" "$t/classes" "$t/aar-unpacked/main"
unpack "$t/aars/test" "$t/test-classes" "$t/aar-unpacked/test"

res_args=(-S "$base/src/main/res"); packages="com.snappii"
for d in "$t"/aar-unpacked/main/*; do
  m="$d/AndroidManifest.xml"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)
  [ -n "$p" ] && packages="$packages:$p"
  [ -d "$d/res" ] || continue
  find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9].*' -exec rm -rf {} +
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr((?:\s+format="[^"]*")?)\s+name="(android:[^"]*)"((?:\s+format="[^"]*")?)\s*\/>/<attr name="$2"\/>/g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res_args+=(-S "$d/res")
done

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res_args[@]}" --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
