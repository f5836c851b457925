/* Stand-in for the device's native libraries (video player, codecs, gift engine):
   an empty shared object, so that System.load and System.loadLibrary succeed off a device. */
void kklive_native_stub(void) {}
