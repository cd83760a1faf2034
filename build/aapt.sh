#!/bin/sh
# Builds what Gradle's Android plugin would: unpacks each AAR (classes into target/classes, res/
# for aapt), generates R for the app and its libraries with Debian's aapt, packs the resource APK
# and writes the config through which Robolectric reads it.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""
PKGS="com.billing.sdk:app.ui.ids"
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p $T/aar/$name
    (cd $T/aar/$name && unzip -qo "../../../$aar" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
    if [ -f $T/aar/$name/classes.jar ]; then
        (cd $T/classes && jar xf ../aar/$name/classes.jar)
    fi
    if [ -d $T/aar/$name/res ]; then
        RES="$RES -S $T/aar/$name/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$name/AndroidManifest.xml | head -1)
        PKGS="$PKGS:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package word.solver.unlimited --extra-packages "$PKGS" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=word.solver.unlimited
PROPS
