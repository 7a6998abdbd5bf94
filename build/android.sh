#!/usr/bin/env bash
# Run by the pom at generate-sources: unzips the AARs that maven-dependency-plugin copied, puts
# their classes on the main (or test) class path, and runs aapt over the app's resources and
# theirs, writing R.java and the resource package that Robolectric reads.
set -euo pipefail
base=$1 target=$2
main_src=$base/src/main
unpacked=$target/aars-unpacked
gen=$target/generated-sources/r
apk=$target/resources.ap_
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$main_src/res")
packages=()
for scope in compile runtime test; do
    [ -d "$target/aars/$scope" ] || continue
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d\" -f2)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$main_src/AndroidManifest.xml" -A "$main_src/assets" \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$gen" -F "$apk"
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$apk" "$main_src/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
