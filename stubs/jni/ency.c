/*
 * Stand-in for the native bid gate library "ency" (libency.so) that
 * com.lannevel.union.sdk.bidding.Ak loads; its own library is not in the project.
 * Each function answers plainly from its arguments: a check passes when the code (lc) is one
 * of the comma-separated entries of the list (su), and the Activity or Intent is given.
 * The build compiles it with the machine's gcc into target/native/libency.so.
 */
#include <jni.h>
#include <string.h>

static jboolean listed(JNIEnv *env, jstring su, jstring lc) {
    if (su == NULL || lc == NULL) {
        return JNI_FALSE;
    }
    const char *list = (*env)->GetStringUTFChars(env, su, NULL);
    const char *code = (*env)->GetStringUTFChars(env, lc, NULL);
    size_t n = strlen(code);
    jboolean found = JNI_FALSE;
    for (const char *p = list; n > 0 && *p != '\0'; ) {
        const char *end = strchr(p, ',');
        size_t len = end == NULL ? strlen(p) : (size_t) (end - p);
        if (len == n && strncmp(p, code, n) == 0) {
            found = JNI_TRUE;
            break;
        }
        if (end == NULL) {
            break;
        }
        p = end + 1;
    }
    (*env)->ReleaseStringUTFChars(env, lc, code);
    (*env)->ReleaseStringUTFChars(env, su, list);
    return found;
}

/* The bid of the code: done when the code is listed. */
JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_bidding_Ak_g(JNIEnv *env, jclass cls, jstring su, jstring lc) {
    return listed(env, su, lc);
}

/* Whether the code may bid: it is listed. */
JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_bidding_Ak_h(JNIEnv *env, jclass cls, jstring su, jstring lc) {
    return listed(env, su, lc);
}

/* Whether an ad opened by the intent may show: an intent and a listed code. */
JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_bidding_Ak_f(JNIEnv *env, jclass cls, jobject intent, jstring su, jstring lc) {
    return intent != NULL && listed(env, su, lc);
}

/* The bid of the code from an activity: an activity and a listed code. */
JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_bidding_Ak_b(JNIEnv *env, jclass cls, jobject activity, jstring su, jstring lc) {
    return activity != NULL && listed(env, su, lc);
}
