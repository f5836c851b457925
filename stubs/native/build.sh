#!/bin/sh
# Builds the stand-ins for the native libraries that KKLive.loadSo and ChatRoom load
# (empty shared objects) into the folder that the tests give as java.library.path and as the
# app's native library folder. Each file is replaced by a rename, so that a running JVM that
# has the old one loaded keeps it intact.
set -e
OUT=${1:-target/native}
HERE=$(dirname "$0")
mkdir -p "$OUT"
gcc -shared -fPIC -nostdlib -o "$OUT/libgame.so.tmp" "$HERE/empty.c"
mv -f "$OUT/libgame.so.tmp" "$OUT/libgame.so"
for n in libmlbase libampostprocess libcodec librtmpplayer libandroidplat_4.3; do
  cp "$OUT/libgame.so" "$OUT/$n.so.tmp.$$"
  mv -f "$OUT/$n.so.tmp.$$" "$OUT/$n.so"
done
