#!/usr/bin/env bash
# Puts the unpacked AARs' classes into the build, links the app's resources with theirs through
# Debian's aapt (R.java for com.tormelin and each AAR's package, and a resource APK), and writes
# the file by which Robolectric finds the app. Run by Maven at generate-sources.
# Arguments: the build directory (target) and the folder for the generated R sources.
set -euo pipefail
target=$1
rdir=$2
aars=$target/aars
classes=$target/classes
testclasses=$target/test-classes
mkdir -p "$rdir" "$classes" "$testclasses/com/android/tools"

resargs=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ "$name" = monitor ] || [ "$name" = espresso-idling-resource ]; then
        # These come with Robolectric; their classes are for the tests alone.
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$testclasses" -x 'META-INF/*'
        continue
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    # Kotlin finds an AAR's top-level functions (viewModelScope ...) through its module file.
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" || true; }
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 takes no <id name="..."/> in a values file; the same declaration as an item.
        for values in "$dir"/res/values/*.xml; do
            [ -f "$values" ] || continue
            sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' "$values"
        done
        resargs+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resargs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$rdir" -F "$target/resources.apk"

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.tormelin
PROPS
