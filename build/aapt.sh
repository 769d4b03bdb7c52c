#!/usr/bin/env bash
# Unpacks the androidx AARs that maven-dependency-plugin copied to target/aar: their classes go
# into target/classes (the class path), their res and packages into aapt, which makes R and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=()
PKGS=()
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then
        # Debian's aapt1 takes no <id name="x"/> inside values files
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        RES+=(-S "$d/res")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.brilavan.ad
PROPS
