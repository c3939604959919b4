/* Stand-in for the device vendor's native OAID library (libmsaoaidsec.so) that UnionApplication loads:
   an empty library, so that System.loadLibrary("msaoaidsec") finds it. */
