#!/usr/bin/env bash
# Maven generate-sources step: args <basedir> <build dir>; reads <build dir>/aar-{main,test}.txt (dependency plugin).
set -euo pipefail; shopt -s inherit_errexit
BASE=$1 OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29, package android-framework-res
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
unpack() {  # <aar> <classes dir>; prints the unpacked dir
  local aar=$1 dest=$2 dir jar
  dir=$OUT/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # AAPT2-only syntax that aapt v1 rejects: <id name="x"/>, and format= on an android:* attr in a styleable
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/s/[[:space:]]format="[^"]*"//' {} +
    fi
    touch "$dir/.stamp"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
  rm -f "$dest/META-INF/MANIFEST.MF"
  echo "$dir"
}
split() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
MAIN_DIRS=()
while read -r aar; do MAIN_DIRS+=("$(unpack "$aar" "$OUT/classes")"); done < <(split "$OUT/aar-main.txt")
# test-only AARs (androidx.test:monitor etc., which Robolectric itself needs) -> target/test-classes
while read -r aar; do unpack "$aar" "$OUT/test-classes" >/dev/null; done \
  < <(split "$OUT/aar-test.txt" | grep -vxF -f <(split "$OUT/aar-main.txt"; echo /none))
# -S: leftmost wins (app, then Maven's order); an R class for every AAR with res/ or a non-empty R.txt
RES=(); PKGS=()
[ -d "$BASE/src/main/res" ] && RES=(-S "$BASE/src/main/res")
for dir in "${MAIN_DIRS[@]}"; do
  # com.android.support (customtabs and its support-compat, for the Cognito hosted UI): androidx core defines the same
  # attrs with other formats, so only androidx's resources go in; the support packages still get an R of them
  case $(basename "$dir") in support-*) ;; *) [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res") ;; esac
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# attrs newer than API 29 used by AARs (core: android:lStar): extra "android" package (aapt -x = id 0x01), real IDs from
# unzip -p android-all-*.jar 'android/R$attr.class' > a.class; javap -constants a.class | grep lStar
FW=$OUT/aapt-framework-extra
mkdir -p "$FW/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FW/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$FW/res/values/public.xml"
aapt package -f -x -M "$FW/AndroidManifest.xml" -S "$FW/res" -F "$FW/framework-extra.apk"
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
echo "aapt: $(tr : '\n' <<< "$EXTRA" | wc -l) library R packages"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -I "$FW/framework-extra.apk" \
  "${RES[@]}" "${ASSETS[@]}" -J "$OUT/generated-sources/r" --extra-packages "$EXTRA" -F "$OUT/resources.ap_" \
  2> >(grep -vE 'entry count inconsistent|0x01010647, entry index' >&2)   # 3 expected warnings about the extra package
