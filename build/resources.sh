#!/usr/bin/env bash
# Unpacks the support AARs (classes onto the class path in target/classes), runs Debian's aapt over the app's
# resources and theirs (R classes and target/resources.ap_), and writes Robolectric's test_config.properties.
# Called by Maven in generate-sources; argument 1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
framework=$1
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=()
packages=()
for aar in $t/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "com.velvalin.videoplayer:com.velvalin.umengsharemodel${packages:+:${packages[*]}}")
aapt package -f -m --auto-add-overlay \
    -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -I "$framework" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.velvalin.teacherplatform
PROPS
