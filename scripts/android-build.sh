#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the classpath, makes R with Debian's
# aapt and packs the resources and assets into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-r"

unpack_classes() { # aar, destination
    local dir="$target/unpacked/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

resource_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    unpack_classes "$aar" "$target/classes"
    dir="$target/unpacked/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && resource_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/test-aars/*.aar; do
    unpack_classes "$aar" "$target/test-classes"
done

# -0 '' stores every asset uncompressed, so the sample-file provider can hand out descriptors.
aapt package -f -m --auto-add-overlay -0 '' \
    -M src/main/AndroidManifest.xml -S src/main/res "${resource_dirs[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$target/generated-r" -name 'R.java')
