#!/usr/bin/env bash
# One-time (and after any change of android-deps.lock or res/) preparation for `mvn`:
#  1. fetch every artifact in android-deps.lock (AARs and the plain jars they need), merge their classes
#     (classes.jar and libs/*.jar of each AAR, plus the jars) into one jar and install it in the local
#     Maven repository as local.aar:aar-classes:1, which pom.xml depends on;
#  2. with Debian's aapt: compile the app's res/ over the AARs' res/ into target/resources.apk
#     (read by Robolectric, see src/test/resources/com/android/tools/test_config.properties) and write
#     R.java for the app and for each library package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
APP_PACKAGE=${APP_PACKAGE:-com.lorvito.smartbanking.app}  # package of the app's R class (most imported R)
# the sources import R from these packages too: aapt writes the same (full) R class into each
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-app:app.confirm:app.databinding:app.login.biometric:app.qrscanner:jobe.client.os.strings:ui.talratia:app.ui.components:app.ui.pdf:com.lorvito.smartbanking:com.lorvito.domain:com.cyvevex.digipass.sdk.utils.devicebinding:com.cyvevex.digipass.sdk.utils.securestorage:com.ralnevio.documentreader.api:com.ralnevio.common}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
W=target/aar-work
x() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }   # unzip with the JDK's jar tool: $1 absolute path, into $2
rm -rf "$W" target/generated-sources/r; mkdir -p "$W/files" "$W/classes" "$W/res" "$W/rtxt" target/generated-sources/r
deps=$(awk -F: '$4=="aar"||$4=="jar" {printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n",$1,$2,$3,$4}' android-deps.lock)
cat > "$W/pom.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.aar</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>
$deps
</dependencies></project>
POM
mvn -B -q -f "$W/pom.xml" dependency:copy-dependencies -DoutputDirectory="$PWD/$W/files" -Dmdep.prependGroupId=true
: > "$W/packages.txt"
for f in "$W"/files/*; do
  n=$(basename "$f"); n=${n%.*}
  case "$f" in
    *.aar)
      d="$W/x/$n"; x "$PWD/$f" "$d"
      [ -f "$d/classes.jar" ] && x "$PWD/$d/classes.jar" "$W/classes"
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && x "$PWD/$j" "$W/classes"; done
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$W/res/$n"; fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -s "$d/R.txt" ] && echo "$p=$d/R.txt" >> "$W/packages.txt";;
    *.jar) x "$PWD/$f" "$W/classes";;
  esac
done
find "$W/classes" \( -name 'module-info.class' -o -name '*.SF' -o -name '*.RSA' -o -name '*.DSA' \) -delete
(cd "$W/classes" && jar cf ../aar-classes.jar .)
mvn -B -q install:install-file -Dfile="$W/aar-classes.jar" -DgroupId=local.aar -DartifactId=aar-classes -Dversion=${AAR_VERSION:-1} -Dpackaging=jar -DgeneratePom=true
echo "aar-classes.jar: $(jar tf "$W/aar-classes.jar" | grep -c '\.class$') classes from $(ls "$W/files" | wc -l) artifacts"

# resources: make the AARs' res/ (written for aapt2) readable by aapt v1 (Debian ships API 29 framework-res)
find "$W/res" -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\b.*' -exec rm -rf {} +
for d in "$W"/res/*; do find "$d" -name '*.xml' -print0 | xargs -0 -r perl tools/fix-aar-res.pl; done
MANIFEST=src/main/AndroidManifest.xml
S=(-S src/main/res)
[ -d src/main/assets ] && S+=(-A src/main/assets)
for d in "$W"/res/*; do S+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --custom-package "$APP_PACKAGE" --extra-packages "$EXTRA_R_PACKAGES" -M "$MANIFEST" -I "$FRAMEWORK" "${S[@]}" \
  -J target/generated-sources/r --output-text-symbols "$W/rtxt" -F target/resources.apk
perl tools/gen-lib-r.pl "$W/rtxt/R.txt" target/generated-sources/r $(cat "$W/packages.txt")
echo "resources.apk: $(stat -c %s target/resources.apk) bytes; R.java: $(find target/generated-sources/r -name R.java | wc -l) packages"
