#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources (see pom.xml):
# unpacks the copied AARs' classes onto the class paths and the apklib's sources into a source
# root, then runs Debian's aapt over the app's and the libraries' res/ to make every R class and
# the binary resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
stamp=$t/android.stamp
# Up to date while nothing that it reads has changed since its last run.
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml tools/android.sh pom.xml -newer "$stamp" | head -n 1)" ]; then exit 0; fi
rm -rf "$t/libres" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/libres" "$t/generated-sources/r" "$t/generated-sources/apklib" "$t/assets"
res=(-S src/main/res)
pkgs=()
unpack() { # $1: an AAR, $2: where its classes go
  local d="$t/libres/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
}
while IFS= read -r a; do unpack "$a" "$t/classes"; done < <(find "$t/aar/main" -name '*.aar' | sort)
while IFS= read -r a; do
  rel=${a#"$t/aar/test/"}
  [ -f "$t/aar/main/$rel" ] || unpack "$a" "$t/test-classes"
done < <(find "$t/aar/test" -name '*.aar' | sort)
# The apklib (viewpagerindicator): its sources and res/, never its libs/.
while IFS= read -r a; do
  d="$t/libres/$(basename "$a" .apklib)"
  mkdir -p "$d"
  unzip -qo "$a" 'src/*' 'res/*' AndroidManifest.xml -d "$d"
  cp -r "$d/src/." "$t/generated-sources/apklib/"
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done < <(find "$t/aar/main" -name '*.apklib')
# android-all exposes LinearLayout's hidden hasDividerBeforeChildAt(int): rename the library's own.
find "$t/generated-sources/apklib" -name IcsLinearLayout.java -exec sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' {} +
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^pt\.taltero\.vivagas$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=pt.taltero.vivagas
PROPS
touch "$stamp"
