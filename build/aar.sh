#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Maven puts no AAR on a class path, so this unpacks
# each AAR that maven-dependency-plugin copied into target/aar: its classes.jar and libs/*.jar go
# into target/classes (test-only AARs into target/aar-test-classes, which surefire adds), and its
# res/ goes to Debian's aapt, which writes R for the app and each library and the resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$(cd "$1" && pwd)
cd "$(dirname "$0")/.."
root=$(pwd)
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case $(basename "$dir") in
        androidx.test.*) out=$target/aar-test-classes ;;
        *) out=$target/classes ;;
    esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out" && jar xf "$jar" && rm -rf META-INF); fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.apk
android_custom_package=com.milero.elea.saludFemenina
PROPS
