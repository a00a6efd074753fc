/* util.Native loads libjni at every start and calls native_setup(). The library's own source is
 * not in the tree and nothing more is known of it; nothing reads a result of native_setup. */
#include <jni.h>
JNIEXPORT void JNICALL Java_com_altalix_goodlawyer_util_Native_native_1setup(JNIEnv *env, jclass cls) { }
