#!/bin/bash
# generate-sources step (exec-maven-plugin, cwd = project dir). Needs Debian's aapt (has aapt2), android-framework-res, unzip.
#  1. AARs copied by maven-dependency-plugin to target/aar/{main,test}: classes.jar (+ libs/*.jar) are unzipped into
#     target/classes resp. target/test-classes, where javac, kotlinc and surefire all find them.
#  2. aapt2: compile each AAR's res once, link them (then the app's res, which wins) against framework-res.apk into
#     target/resources.ap_ (what Robolectric loads); app R.java + R.txt; one R per library package (its own R.txt
#     symbols with the app's final ids). android/stable-ids.txt (if present) pins ids: "pkg:type/name = 0x7f..".
#  3. the files listed in android/sources.txt (or $SOURCES_LIST) are symlinked into target/subset-src, the compilers' only source root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] && command -v aapt2 >/dev/null || { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
APP_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)

# 1. AARs
mkdir -p $T/classes $T/test-classes $T/aapt
LINK=(); declare -A RTXT=()   # library package -> its R.txt file(s)
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aar-x/$scope/$(basename "$aar" .aar)
    if [ ! -e "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
      for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
      [ $scope = main ] && [ -d "$x/res" ] && aapt2 compile --dir "$x/res" -o "$x/res.flata"
      touch "$x/.done"
    fi
    if [ $scope = main ] && [ -s "$x/R.txt" ]; then
      [ -f "$x/res.flata" ] && LINK+=(-R "$x/res.flata")
      pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] || { echo "no package in $x/AndroidManifest.xml" >&2; exit 1; }
      RTXT[$pkg]="${RTXT[$pkg]:-} $x/R.txt"
    fi
  done
done

# 2. resources
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
if [ -d src/main/res ]; then aapt2 compile --dir src/main/res -o $T/aapt/app.flata; LINK+=(-R $T/aapt/app.flata); fi
OPT=(); [ -d src/main/assets ] && OPT+=(-A src/main/assets); [ -f android/stable-ids.txt ] && OPT+=(--stable-ids android/stable-ids.txt)
aapt2 link -o $T/resources.ap_ -I "$FW" --manifest src/main/AndroidManifest.xml "${LINK[@]}" --auto-add-overlay \
  "${OPT[@]}" --java $T/generated-sources/r --output-text-symbols $T/R.txt
for pkg in "${!RTXT[@]}"; do
  [ "$pkg" = "$APP_PKG" ] && continue
  d=$T/generated-sources/r/${pkg//.//}; mkdir -p "$d"
  awk -v pkg="$pkg" 'FNR==NR { v[$2" "$3]=$0; next }
    ($2" "$3) in v && !seen[$2" "$3]++ { line=v[$2" "$3]; split(line, f, " ")
      if (f[1]=="int[]") { sub(/^[^{]*/, "", line); decl="int[] " f[3] " = " line } else decl="int " f[3] " = " f[4]
      if (!(f[2] in body)) order[n++]=f[2]
      body[f[2]]=body[f[2]] "    public static final " decl ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (i=0;i<n;i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}" }' $T/R.txt ${RTXT[$pkg]} > "$d/R.java"
done

# 3. source subset: lines of android/sources.txt are globs under src/main/java; a leading '-' takes files out again
rm -rf $T/subset-src; mkdir -p $T/subset-src
shopt -s globstar nullglob
declare -A keep=()
while read -r line; do
  line=${line%%#*}; line=${line%%[[:space:]]*}; [ -z "$line" ] && continue
  if [ "${line:0:1}" = - ]; then for f in src/main/java/${line:1}; do unset 'keep[$f]'; done
  else for f in src/main/java/$line; do [ -f "$f" ] && keep[$f]=1; done; fi
done < "${SOURCES_LIST:-android/sources.txt}"
for f in "${!keep[@]}"; do d=$T/subset-src/${f#src/main/java/}; mkdir -p "$(dirname "$d")"; ln -s "$PWD/$f" "$d"; done
echo "build-android: ${#RTXT[@]} library R classes, ${#keep[@]} source files in the subset"
