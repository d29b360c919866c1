#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars-*.txt) and runs aapt v1 for R and the resources .ap_.
set -euo pipefail
t=target; mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
main=$(tr ':' '\n' < $t/aars-main.txt); test=$(tr ':' '\n' < $t/aars-test.txt)
res=(-S src/main/res); pkgs=()
for a in $test; do
    n=$(basename "$a" .aar); d=$t/aar/$n
    if grep -qxF "$a" <<< "$main"; then out=$t/classes; else out=$t/test-classes; fi
    rm -rf "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
    [ $out = $t/classes ] || continue
    if [ -d "$d/res" ]; then
        cp -r "$d/res" "$d/res-fixed"
        find "$d/res-fixed" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        res+=(-S "$d/res-fixed")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -s "$d/R.txt" ] && [ "$p" != androidx.vectordrawable.animated ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 21 --target-sdk-version 29 \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/ddtv.ap_
