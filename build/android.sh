#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpacks every resolved AAR (classes onto the class paths, res/ for aapt), builds the app's
# resources with Debian's aapt into target/app.ap_ and final R classes for both packages the code
# imports, gives each library its own R, and tells Robolectric where the manifest and resources are.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$aars" "$gen"

# 1. Unpack the AARs again only when the resolved list changed.
if ! cmp -s "$target/aars.list" "$aars/.list"; then
    rm -rf "$aars" "$target/classes" "$target/test-classes"
    mkdir -p "$aars" "$target/classes" "$target/test-classes"
    grep -E ':aar:' "$target/aars.list" | sed 's/ -- .*//' | while read -r line; do
        file=${line##*:}
        scope=$(echo "$line" | awk -F: '{print $(NF-1)}')
        name=$(basename "$file" .aar)
        out=$target/classes
        [ "$scope" = test ] && out=$target/test-classes
        unzip -qo "$file" -d "$aars/$name"
        [ -f "$aars/$name/classes.jar" ] && unzip -qo "$aars/$name/classes.jar" -d "$out"
        for jar in "$aars/$name"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        # The old support libraries (loaded by OneSignal 3) repeat AndroidX's resources: classes only.
        case "$line" in *com.android.support:*) rm -rf "$aars/$name/res" ;; esac
        if [ -d "$aars/$name/res" ]; then
            # aapt 1 cannot read some newer resource forms.
            find "$aars/$name/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
            find "$aars/$name/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
                -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
            find "$aars/$name/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    done
    cp "$target/aars.list" "$aars/.list"
fi

# 2. One aapt run: the app's res first, then each library's.
res_args=(-S src/main/res)
for d in "$aars"/*/res; do [ -d "$d" ] && res_args+=(-S "$d"); done
rm -rf "$gen" && mkdir -p "$gen" "$target/r-txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets -I "$framework_res" \
    -J "$gen" --extra-packages com.sytetor.core --output-text-symbols "$target/r-txt" -F "$target/app.ap_"

# 3. Each library package gets an R of its own symbols, with the final values.
for manifest in "$aars"/*/AndroidManifest.xml; do
    dir=$(dirname "$manifest")
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | sed 's/package="\(.*\)"/\1/')
    echo "$pkg $dir/R.txt"
done | sort | awk '{files[$1] = files[$1] " " $2} END {for (p in files) print p files[p]}' | while read -r pkg files; do
    out=$gen/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    cat $files | sort -u -k2,2 -k3,3 | awk -v pkg="$pkg" -v final="$target/r-txt/R.txt" '
        BEGIN {
            while ((getline l < final) > 0) { split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); value[f[2] " " f[3]] = v }
            print "package " pkg ";\n\npublic final class R {"
        }
        {
            key = $2 " " $3; v = (key in value) ? value[key] : ""
            if (v == "") { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v) }
            if ($2 != type) { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
            print "        public static " ($1 == "int[]" ? "final int[] " : "final int ") $3 " = " v ";"
        }
        END { if (type != "") print "    }"; print "}" }' > "$out"
done

# 4. Where Robolectric finds the manifest and the resources.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/app.ap_
android_custom_package=com.kjrn.android
EOF
