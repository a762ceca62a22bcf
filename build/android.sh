#!/usr/bin/env bash
# Android build step that Maven lacks (run by pom.xml in generate-sources, after the AARs are copied):
# unpacks each AAR and puts its classes on the class path, links the resources with Debian's aapt into R.java and
# target/resources.ap_, and tells Robolectric where the manifest, resources and assets are.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-libs/com/android/tools $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aars/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    case "$d" in *monitor*) dest=$t/test-libs ;; *) dest=$t/classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$dest"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-libs/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.elnelix.phytotech
EOF
