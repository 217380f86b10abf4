#!/usr/bin/env bash
# Prepares the served Android libraries (AARs) for Maven: one class path jar of their classes, R for the app and for every
# library package (Debian's aapt), and Robolectric's test_config.properties. Run before Maven; everything goes to build/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/build
rm -rf "$out" && mkdir -p "$out/aar" "$out/classes" "$out/res" "$out/gen" "$out/test-config/com/android/tools"
# The AARs of android/aars.txt (the whole AAR closure, one group:artifact:version a line), each without its transitives.
{
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>aars</artifactId><version>1</version>'
    echo '<packaging>pom</packaging><dependencies>'
    while IFS=: read -r group artifact version; do
        echo "<dependency><groupId>$group</groupId><artifactId>$artifact</artifactId><version>$version</version><type>aar</type>"
        echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done < android/aars.txt
    echo '</dependencies></project>'
} > "$out/aars.xml"
mvn -q -B -f "$out/aars.xml" dependency:copy-dependencies -DoutputDirectory="$out/aar"
framework=/usr/share/android-framework-res/framework-res.apk
packages=()
res_dirs=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done
rm -rf "$out/classes/META-INF"
(cd "$out/classes" && jar cf "$out/android-libs.jar" .)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -J "$out/gen" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=pelrovik.com.canalestdt
PROPS
