#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, links all
# resources with Debian's aapt (v1) into target/resources.apk, writes the library R classes
# to target/generated-sources/aapt and puts the AARs' classes.jar (+ libs/*.jar) contents into
# target/classes (main AARs) or target/test-classes (test-only AARs).
# usage: android-res.sh <target dir> <src/main dir> <classpath holding jetifier-processor>
set -euo pipefail
T=$1; SRC=$2; JCP=$3
FW=/usr/share/android-framework-res/framework-res.apk
OUT=$T/generated-sources/aapt; X=$T/aar/x
rm -rf "$OUT" "$X"; mkdir -p "$OUT" "$X" "$T/classes" "$T/test-classes"
S=(); P=()
# Jetifier: AARs outside androidx/material whose classes still use android.support.* (SmartRefreshLayout)
J=(); mkdir -p "$T/aar/jetified"
for a in "$T/aar/main"/*.aar; do
  case $(basename "$a") in androidx.*|com.google.android.material.*) continue;; esac
  unzip -p "$a" classes.jar > "$T/aar/probe.jar" 2>/dev/null || true
  n=$( (unzip -p "$T/aar/probe.jar" 2>/dev/null || true) | grep -a -c 'android/support/' || true)
  if [ "$n" -gt 0 ]; then
    J+=("$a" "$T/aar/jetified/$(basename "$a")")
  fi
done
if [ ${#J[@]} -gt 0 ]; then
  java -cp "$JCP" "$(dirname "$0")/Jetify.java" "${J[@]}"
  for ((i = 0; i < ${#J[@]}; i += 2)); do mv -f "${J[i+1]}" "${J[i]}"; done
  echo "jetified: $(( ${#J[@]} / 2 )) AARs"
fi
for scope in main test; do
  for a in "$T/aar/$scope"/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    cls=$T/classes; [ $scope = test ] && cls=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$cls"
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      # three aapt2-only forms that aapt v1 rejects, rewritten to what aapt v1 accepts:
      #  <id name="x"/>  ->  <item type="id" name="x"/>
      #  <attr format="f" name="android:x"/> inside a styleable  ->  <attr name="android:x"/>
      #  forward reference "@id/x" in layouts/xml  ->  "@+id/x"
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      S+=(-S "$d/res")
    fi
    # an R class only for libraries that have resources (non-empty R.txt)
    if [ -s "$d/R.txt" ]; then
      P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
EXTRA=$(IFS=:; echo "${P[*]}")
# aapt v1 aborts ("First type is not attr!") unless attr is type 0x01; the app's R has attr at 0x7fTT.
# Link with the two type ids swapped in a copy of public.xml, then swap them back in the outputs.
# public.xml and ids.xml pin the hand-written R.java's ids for the resources that exist (GenPublic.java)
RJ=$SRC/java/com/belbenor/jilianshe/R.java
RES=$T/app-res; rm -rf "$RES"; cp -r "$SRC/res" "$RES"
java "$(dirname "$0")/GenPublic.java" "$RJ" "$RES"
TT=$(printf '%x' "$(awk '/class attr/ {f=1} f && /static final int/ {print $NF+0; exit}' "$RJ")" | cut -c3-4)
swapids() { sed -i -e "s/0x7f01/0x7fXX/g; s/0x7f$TT/0x7f01/g; s/0x7fXX/0x7f$TT/g" "$@"; }
[ "${TT:-01}" != 01 ] && swapids "$RES/values/public.xml"
A=(); [ -d "$SRC/assets" ] && A=(-A "$SRC/assets")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$SRC/AndroidManifest.xml" -S "$RES" "${S[@]}" "${A[@]}" -I "$FW" \
  -F "$T/resources-aapt.apk" -m -J "$OUT" --extra-packages "$EXTRA"
if [ "${TT:-01}" != 01 ]; then
  java "$(dirname "$0")/SwapResTypes.java" "$T/resources-aapt.apk" "$T/resources.apk" 1 $((16#$TT))
  find "$OUT" -name R.java -print0 | xargs -0 sed -i -e "s/0x7f01/0x7fXX/g; s/0x7f$TT/0x7f01/g; s/0x7fXX/0x7f$TT/g"
else
  cp "$T/resources-aapt.apk" "$T/resources.apk"
fi
# the app keeps its hand-written R.java: drop aapt's one for the app package (kept aside for diffing)
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC/AndroidManifest.xml" | head -1)
mv "$OUT/${pkg//.//}/R.java" "$T/aapt-app-R.java.txt"
echo "aapt: linked $(( ${#S[@]} / 2 )) library res dirs, R for ${#P[@]} library packages -> $T/resources.apk"
