#!/usr/bin/env bash
# Unpacks the AARs that Maven lists (target/main-aars.txt, target/test-aars.txt), puts their
# classes on the class paths and makes R for the app and each AAR package with Debian's aapt.
set -euo pipefail
rm -rf target/aar target/gen && mkdir -p target/aar target/gen
resources=(-S src/main/res)
packages=()
n=0
unpack() { # $1: the list of AARs, $2: the folder their classes go to
    for aar in $(tr ':' ' ' < "$1"); do
        dir=target/aar/$((n++))
        unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2"
        if [ -s "$dir/R.txt" ]; then
            [ ! -d "$dir/res" ] || resources+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
}
unpack target/main-aars.txt target/classes
unpack target/test-aars.txt target/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/gen \
    -F target/resources.ap_ --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
javac --release 8 -nowarn -d target/classes $(find target/gen -name R.java)
