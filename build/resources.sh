#!/bin/bash
# Links the app's and the AARs' resources with Debian's aapt2 and writes the R classes.
# Run by Maven at generate-sources (pom.xml), from the project's root.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/test-aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

overlays=() packages=()
for f in $T/aars/*.aar; do
    n=$(basename "$f" .aar) d=$T/aar/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$f" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview keeps the R of the first commit, pinned below by --stable-ids.
    if [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        if [ ! -f "$T/flat/$n.zip" ]; then aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"; fi
        overlays+=(-R "$T/flat/$n.zip")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
for f in $T/test-aars/*.aar; do
    if [ ! -f "$T/aars/$(basename "$f")" ] && [ ! -d "$T/test-aar/$(basename "$f" .aar)" ]; then
        unzip -qo "$f" -d "$T/test-aar/$(basename "$f" .aar)"
        unzip -qo "$T/test-aar/$(basename "$f" .aar)/classes.jar" -d $T/test-classes
    fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip

# The ids that src/main/java/androidx/cardview/R.java holds, as aapt2 stable ids.
awk '/static final class /{t=$5}
    t ~ /^(attr|color|dimen|style)$/ && $4 == "int" {n=$5; v=$7; sub(";", "", v); if (t == "style") gsub("_", ".", n)
        printf "com.solvomex.rtnc:%s/%s = 0x%08x\n", t, n, v}' src/main/java/androidx/cardview/R.java > $T/stable-ids.txt

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --stable-ids $T/stable-ids.txt -A src/main/assets "${overlays[@]}" -R $T/flat/app.zip \
    --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solvomex.rtnc
EOF
