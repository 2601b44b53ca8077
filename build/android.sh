#!/bin/bash
# Unpacks the AARs, makes R and the resources .ap_ with Debian's aapt, relocates the
# kotlin-android-extensions plugin. Run by Maven (antrun) in generate-sources.
set -e
D=$1; PKG=$2; ROOT=$(pwd)
rm -rf "$D/aar" "$D/aar-classes" "$D/test-aar-classes" "$ROOT/target/generated-sources/aapt"
mkdir -p "$D/aar" "$D/aar-classes" "$D/test-aar-classes" "$ROOT/target/generated-sources/aapt"
RES=(); PKGS="com.valtavia.library:com.wt.weiutils:com.aliyun.player.alivcplayerexpand"
for f in "$D"/aars/all/*.aar; do
  n=$(basename "$f" .aar); x="$D/aar/$n"
  unzip -q -o "$f" -d "$x"; chmod -R u+rwX,go+rX "$x"
  if [ -f "$D/aars/main/$n.aar" ]; then out="$D/aar-classes"; else out="$D/test-aar-classes"; fi
  for j in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$D/test-aar-classes" ] && continue
  if [ -d "$x/res" ]; then
    find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
chmod -R u+rwX "$D/aar-classes" "$D/test-aar-classes"
T="$D/tools"
if [ ! -f "$T/kotlin-android-extensions-relocated.jar" ]; then
  java -cp "$T/asm-9.7.1.jar:$T/asm-commons-9.7.1.jar" build/Relocate.java \
    "$T"/kotlin-android-extensions-1.*.jar "$T/kotlin-android-extensions-relocated.jar"
fi
mkdir -p "$ROOT/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$ROOT/target/generated-sources/aapt" --extra-packages "$PKGS" -F "$D/resources.ap_"
