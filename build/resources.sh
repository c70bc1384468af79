#!/usr/bin/env bash
# Android resources for the Maven build: unpacks the AARs that Maven copied, puts their classes where
# javac, kotlinc and the tests see them (target/classes), compiles the app's and the libraries' resources
# with Debian's aapt2, merges the libraries' manifests into the app's, links all against Debian's
# framework-res.apk into target/app.ap_, writes R for the app
# and each library package, and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
packages=()
overlays=()
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
    # framework-res.apk is API 29: attributes of later APIs are dropped from the libraries' styleables
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} + 2>/dev/null || true
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
        overlays+=(-R $T/flat/$name.zip)
        packages+=("$pkg")
    fi
done
python3 build/merge_manifest.py src/main/AndroidManifest.xml $T/AndroidManifest.xml $T/aar/*/AndroidManifest.xml
aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FRAMEWORK --manifest $T/AndroidManifest.xml -o $T/app.ap_ -A src/main/assets \
    --java $T/generated-sources/r --extra-packages "$extra" --auto-add-overlay \
    "${overlays[@]}" -R $T/flat/app.zip
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norvovik.access
PROPS
