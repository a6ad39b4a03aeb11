#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-resources.sh <basedir> <build-dir>
#  1. explodes the AARs copied by maven-dependency-plugin into <build-dir>/android-libs/{main,test}
#     and merges their classes.jar (and plain androidx jars) into target/classes resp. target/test-classes
#  2. compiles app + library resources with Debian's aapt into target/aapt/resources.ap_
#  3. generates R.java for every library package (aapt --extra-packages) into target/generated-sources/aapt;
#     the app's own R is hand-written (src/main/java), aapt's copy is only used to verify the ids.
set -euo pipefail
BASEDIR=$1; TARGET=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "ERROR: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "ERROR: unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FW" ] || { echo "ERROR: $FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

LIBS=$TARGET/android-libs
EXPLODED=$TARGET/android-libs-exploded
OUT=$TARGET/aapt
GEN=$TARGET/generated-sources/aapt
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
rm -rf "$EXPLODED" "$OUT" "$GEN"
mkdir -p "$EXPLODED" "$OUT/assets" "$OUT/gen" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_args=(); pkgs=()
for scope in main test; do
  dest=$TARGET/classes; [ "$scope" = test ] && dest=$TARGET/test-classes
  for lib in "$LIBS/$scope"/*; do
    name=$(basename "$lib")
    case "$name" in
      *.jar) unzip -qo "$lib" -d "$dest" ;;
      *.aar)
        d=$EXPLODED/${name%.aar}
        unzip -qo "$lib" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
          if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
        if [ -s "$d/R.txt" ]; then   # library code links against <its package>.R
          pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
        if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
        ;;
    esac
  done
done
rm -f "$TARGET/classes/module-info.class" "$TARGET/test-classes/module-info.class"
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi

# aapt (v1) compatibility fixes for library resources compiled for aapt2
find "$EXPLODED" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's|<id name="([^"]+)"[[:space:]]*/>|<item name="\1" type="id"/>|g'
# framework attributes newer than Debian's framework-res (API 29): declare a local stand-in attr named
# android_<attr>, so aapt still emits R.styleable.<Styleable>_android_<attr> (the field libraries link against)
for a in lStar; do
  grep -rl "<attr name=\"android:$a\"" "$EXPLODED" --include='*.xml' | xargs -r sed -i -E \
    -e "s|<attr name=\"android:$a\"[[:space:]]*/>|<attr name=\"android_$a\" format=\"float\"/>|g"
done

# manifest attributes newer than Debian's framework-res (API 29) are left out of aapt's copy
sed -E 's/ android:dataExtractionRules="[^"]*"//' "$BASEDIR/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$OUT/assets" \
  -I "$FW" \
  -J "$OUT/gen" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# aapt's R for the app package would clash with the hand-written src/main/java/.../R.java:
# move it aside and use it only to verify that every hand-written id is what aapt put in the table
app_r=$OUT/gen/${APP_PKG//.//}/R.java
mv "$app_r" "$OUT/R-app-generated.java"
cp -r "$OUT/gen/." "$GEN/"

r_ids() {  # prints "<class>.<field> <decimal id>" for every int constant of an R.java
  awk '/ class [A-Za-z_0-9]+/ { for (i = 1; i < NF; i++) if ($i == "class") { c = $(i+1); sub(/[{].*/, "", c) } }
       /static (final )?int [A-Za-z_0-9]+ *=/ { l = $0; sub(/.*static (final )?int /, "", l); sub(/;.*/, "", l);
                                               gsub(/[ \t]/, "", l); split(l, kv, "="); print c "." kv[1], kv[2] }' "$1" |
  while read -r k v; do echo "$k $((v))"; done | sort
}
mismatch=$(comm -23 <(r_ids "$BASEDIR/src/main/java/${APP_PKG//.//}/R.java") <(r_ids "$OUT/R-app-generated.java"))
if [ -n "$mismatch" ]; then
  echo "ERROR: hand-written R ids not produced by aapt (add/fix <public> entries in res/values/public.xml):" >&2
  echo "$mismatch" >&2; exit 1
fi
echo "aapt: $(grep -c . <(r_ids "$BASEDIR/src/main/java/${APP_PKG//.//}/R.java")) hand-written R ids verified; library R packages: $extra"
