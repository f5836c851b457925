#!/bin/sh
# Builds the stand-ins for the native libraries that KKLive.loadSo and ChatRoom load
# (empty shared objects) and installs them where the app looks for them.
set -e
OUT=${1:-target/native}
APP=/data/data/com.galmeto.meshow
HERE=$(dirname "$0")
mkdir -p "$OUT" "$APP/lib" "$APP/platform"
gcc -shared -fPIC -o "$OUT/libgame.so" "$HERE/empty.c"
for n in libmlbase libampostprocess libcodec librtmpplayer libandroidplat_4.3; do
  cp "$OUT/libgame.so" "$APP/lib/$n.so"
done
