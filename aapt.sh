#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar, makes R for the
# app and every library package with Debian's aapt, and tells Maven and Robolectric where it all is.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target/android
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/generated-sources/r target/test-classes/com/android/tools
res=() jars=()
for aar in $(cd target/aar && find . -name '*.aar' | sort); do
    lib=$out/$(dirname "${aar#./}")
    mkdir -p "$lib"
    (cd "$lib" && jar xf "$OLDPWD/target/aar/$aar")
    if [ -d "$lib/res" ]; then res+=(-S "$lib/res"); fi
    if [ -f "$lib/classes.jar" ]; then jars+=("$lib/classes.jar"); fi
done
packages=$(find "$out" -name AndroidManifest.xml -exec grep -ho ' package="[^"]*"' {} + | cut -d'"' -f2 | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$packages" -F "$out/resources.ap_"
printf 'aar.classpath=%s\naar.jars=%s\n' "$(IFS=:; echo "${jars[*]}")" "$(IFS=,; echo "${jars[*]}")" \
    > "$out/build.properties"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=lanvivo.com.likeituz\n' \
    "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
