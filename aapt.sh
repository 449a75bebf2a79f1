#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:copy-dependencies has copied every AAR to <build>/aar/{main,test}/.
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path by
#     extracting it into <build>/classes (main AARs) or <build>/test-classes (test-only AARs);
#  2. runs Debian's aapt (v1) once over src/main/res plus every AAR's res/, generating
#     R.java for the app and for every library package that has resources, and packaging
#     <build>/app.ap_ (manifest + resources.arsc + res/ + assets/), which Robolectric loads.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
JAR=${3:-jar}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_aars() { # $1 = dir holding *.aar, $2 = class output dir
  local aars=$1 out=$2 aar dir jar
  mkdir -p "$out"
  [ -d "$aars" ] || return 0
  for aar in "$aars"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$aar")
    # aapt v1 predates the AAPT2 shorthand <id name="x"/>; rewrite it as <item type="id" .../>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      (cd "$out" && "$JAR" xf "$jar")
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}

unpack_aars "$TARGET/aar/main" "$TARGET/classes"
unpack_aars "$TARGET/aar/test" "$TARGET/test-classes"

GEN="$TARGET/generated-sources/aapt"
rm -rf "$GEN"
mkdir -p "$GEN"

args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$TARGET/app.ap_"
      -S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")

pkgs=()
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

"$AAPT" "${args[@]}"
