#!/bin/sh
# Builds the stand-ins for the native libraries that KKLive.loadSo and ChatRoom load
# (empty shared objects) and installs them where the app looks for them. Each file is
# replaced by a rename, so that a running JVM that has the old one loaded keeps it intact.
set -e
OUT=${1:-target/native}
APP=/data/data/com.galmeto.meshow
HERE=$(dirname "$0")
mkdir -p "$OUT" "$APP/lib" "$APP/platform"
gcc -shared -fPIC -nostdlib -o "$OUT/libgame.so.tmp" "$HERE/empty.c"
mv -f "$OUT/libgame.so.tmp" "$OUT/libgame.so"
for n in libmlbase libampostprocess libcodec librtmpplayer libandroidplat_4.3; do
  cp "$OUT/libgame.so" "$APP/lib/$n.so.tmp.$$"
  mv -f "$APP/lib/$n.so.tmp.$$" "$APP/lib/$n.so"
done
