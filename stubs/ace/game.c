/* Stand-in for the ACE anti-cheat JNI glue (libgame): hands Game's native calls to libanogs. */
#include <jni.h>

void ano_init(int id, const char *key);
void ano_login(int type, const char *info);
void ano_ioctl(int cmd, const char *arg);
int ano_pause(int pause);
int ano_report(char *buf, int len);
int ano_report2(char *buf, int len);

static jbyteArray bytes(JNIEnv *env, const char *buf, int n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) buf);
    return out;
}

JNIEXPORT jint JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_onPause(JNIEnv *env, jclass cls) {
    return ano_pause(1);
}

JNIEXPORT jint JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_onResume(JNIEnv *env, jclass cls) {
    return ano_pause(0);
}

JNIEXPORT void JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_InitAnoSDK(JNIEnv *env, jclass cls, jint id, jstring key) {
    const char *s = (*env)->GetStringUTFChars(env, key, 0);
    ano_init(id, s);
    (*env)->ReleaseStringUTFChars(env, key, s);
}

JNIEXPORT void JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_OnLogin(JNIEnv *env, jclass cls, jint type, jstring uid) {
    const char *s = (*env)->GetStringUTFChars(env, uid, 0);
    ano_login(type, s);
    (*env)->ReleaseStringUTFChars(env, uid, s);
}

JNIEXPORT void JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_AnoSDKIoctl(JNIEnv *env, jclass cls, jint cmd, jstring arg) {
    const char *s = (*env)->GetStringUTFChars(env, arg, 0);
    ano_ioctl(cmd, s);
    (*env)->ReleaseStringUTFChars(env, arg, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_AnoSDKGetReportData(JNIEnv *env, jclass cls) {
    char buf[512];
    int n = ano_report(buf, sizeof buf);
    return bytes(env, buf, n < (int) sizeof buf ? n : (int) sizeof buf - 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_sysaro_msdk_thirdSdk_ace_Game_AnoSDKGetReportData2(JNIEnv *env, jclass cls) {
    char buf[512];
    int n = ano_report2(buf, sizeof buf);
    return bytes(env, buf, n < (int) sizeof buf ? n : (int) sizeof buf - 1);
}
