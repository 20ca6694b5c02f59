#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes the R classes and the resource package with aapt.
# Run by Maven at generate-sources: prepare.sh <build directory>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
fwres=/usr/share/android-framework-res/framework-res.apk
# the R packages the code imports that no AAR or manifest names
packages=com.bm001.arena.na.app.jzj:com.bm001.arena.na.app.base.common:com.bm001.arena.basis:com.bm001.arena.android.config.basis
mkdir -p "$out/classes" "$out/test-classes" "$out/aar-res" "$out/generated-sources/r"
unpack() { # aar, classes dir
  local aar=$1 dest=$2 name tmp
  name=$(basename "$aar" .aar)
  [ -f "$dest/.$name" ] && return 0
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -qq -o "$tmp/classes.jar" -d "$dest"
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"; done
  case "$name" in support-*|pictureselector-*) ;; *)
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      rm -rf "$out/aar-res/$name"; cp -r "$tmp/res" "$out/aar-res/$name"
      { grep -rl "<id name=" "$out/aar-res/$name" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$out/aar-res/$name.package"
    fi ;;
  esac
  rm -rf "$tmp"; touch "$dest/.$name"
}
for aar in "$out"/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/classes"; done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$out/aar/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done
args=()
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")
for d in "$out"/aar-res/*/; do
  args+=(-S "${d%/}")
  packages="$packages:$(cat "${d%/}.package")"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
  "${args[@]}" -I "$fwres" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$packages" </dev/null
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.bm001.mobile.partner
PROPS
