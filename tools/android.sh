#!/bin/bash
# Android build steps Maven has no plugin for: unpacks each AAR that the pom copied to
# target/aars (classes onto the class path, res/ for aapt), runs Debian's aapt over
# src/main/res and src/main/AndroidManifest.xml to write the R classes and the resource
# package, and tells Robolectric where that package is.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
packages=ltd.deepblue.eip:ltd.deepblue.print
res_args=()
last=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
  fi
  case "$name" in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt takes a style's parent from the first -S that has the style. Bugly's upgrade library
    # brings a template AppBaseTheme (android:Theme.Light) beside QMUI's, the AppCompat root of the
    # app's theme; the pom names QMUI first, so Bugly's res goes last.
    case "$name" in crashreport_upgrade-*) last=(-S "$dir/res") ;; *) res_args+=(-S "$dir/res") ;; esac
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    packages="$packages:$pkg"
  fi
done
assets=""; [ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${last[@]}" \
  $assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=ltd.deepblue.eip
PROPS
