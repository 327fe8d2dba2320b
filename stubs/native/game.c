/* Stand-in for the game's native library "game": paymentCompleted logs the id through
 * android.util.Log, where the real engine would reward the player. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_mobi_zendanix_smnewplane_Smnewplane_paymentCompleted(JNIEnv *env, jclass cls, jint id)
{
    char text[64];
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    snprintf(text, sizeof text, "paymentCompleted %d", (int) id);
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}
