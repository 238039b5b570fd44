#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that the build lists, puts its classes into
# target/classes (test-only ones into target/test-classes), and links the app's and the AARs' resources
# with aapt into target/resources.ap_ and the R classes, which Robolectric reads through test_config.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
unpack() { # $1: the list from build-classpath, $2: where the classes go, $3: link the resources or not
    for aar in $(tr ':' ' ' < "$1"); do
        local dir=$t/aars/$(basename "$aar" .aar)
        [ -d "$dir" ] && continue
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$3" = link ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
        fi
    done
}
unpack "$t/aars.txt" "$t/classes" link
unpack "$t/test-aars.txt" "$t/test-classes" no
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
