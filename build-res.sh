#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AAR libraries that maven-dependency-plugin copied to
# target/aars (jetified where needed): their classes go into target/classes, a copy of their res/ gets the fixes Debian's
# aapt (v1) needs, then aapt makes R.java for the app and every library package, and the resources
# apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$T/aar-res/.done" ] || [ pom.xml -nt "$T/aar-res/.done" ]; then
  rm -rf "$T/aar-res"
  mkdir -p "$T/aar-res" "$T/classes"
  # Libraries still built on the old support library (material-calendarview's ViewPager) get androidx.
  java -cp "$T/jetifier/*" build-jetify.java "$T"/aars/material-calendarview-*.aar "$T"/aars/parse-android-*.aar \
    "$T"/aars/installreferrer-*.aar
  for aar in "$T"/aars/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' AndroidManifest.xml 'res/*' R.txt -d "$d" 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' \
        'META-INF/*.DSA' 'META-INF/versions/*' -d "$T/classes" 2>/dev/null || true
    done
    rm -f "$d"/classes.jar; rm -rf "$d"/libs
    [ -d "$d/res" ] || continue
    # Folders for API 30 and above hold attributes the API 29 framework of aapt lacks.
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v([3-9][0-9])$' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<attr\b([^>]*?name="android:[^"]*"[^>]*?)>}{my $a=$1; $a=~s/\s+format="[^"]*"//; "<attr$a>"}ge;
      s{<id name=}{<item type="id" name=}g; s{</id>}{</item>}g;
      s{\s*<attr name="android:lStar"\s*/>}{}g;
      s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    '
    find "$d/res" -name '*.xml' -exec perl -pi -e 's/ android:lStar="[^"]*"//g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  done
  touch "$T/aar-res/.done"
fi

packages=com.gartetra.common
resdirs=()
for d in "$T"/aar-res/*/; do
  [ -d "$d/res" ] || continue
  resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/res" "$T/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/res/resources.ap_"

# aapt dropped android:lStar (fix above), which core's classes read from ColorStateListItem:
# put it back with its android-all 35 id.
for r in $(grep -rl 'int\[\] ColorStateListItem = {' "$T/generated-sources/r"); do
  perl -0pi -e 's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/ or die;
    s/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/ or die;
    s/(ColorStateListItem_lStar = )3;/${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;/ or die' "$r"
done

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.gartetra.m2o
EOF
