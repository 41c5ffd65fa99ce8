#!/usr/bin/env bash
# Makes R.java for the app and the AndroidX packages, and target/resources.ap_, with Debian's aapt.
# aapt 1 can't read some newer AAR resources, so it works on edited copies of them.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
work=target/aar-res
rm -rf "$out" "$work"
mkdir -p "$out" "$work"
args=()
packages=()
for aar in target/aar/*/; do
  name=$(basename "$aar")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$work/$name"
  # drop folders qualified -v30 and above
  find "$work/$name" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  find "$work/$name" -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g; /android:lStar/d' {} +
  args+=(-S "$work/$name")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" ${assets[@]+"${assets[@]}"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F target/resources.ap_
