#!/bin/sh
# Build step (run by the pom at generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes in target/classes, and makes R and the binary resource
# package with Debian's aapt, which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""
PACKAGES=""
for aar in $T/aar/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*.MF'
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        # aapt knows ids only in their <item type="id"> form.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        # Nor the API 31 attribute android:lStar (androidx.core 1.9's ColorStateListItem).
        find "$d/res" -name '*.xml' -exec sed -i 's#<attr name="android:lStar"/>##' {} +
        RES="$RES -S $d/res"
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $RES ${PACKAGES:+--extra-packages ${PACKAGES#:}} -I $FRAMEWORK -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=meteor.test.and.grade.internet.connection.speed
PROPS
