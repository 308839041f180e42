/*
 * The native library "commons" that SplashActivity loads.
 *
 * Mykrip() gives the 16-character key; krip() gives the 16-character secret shared with the
 * server, sealed with com.syvanix.mybase.CryptoUtil.encrypt(secret, key); uptr() gives the
 * server's base address, sealed the same way. The base address is the Java system property
 * api.base.url, or http://127.0.0.1:8080/ when it is not set.
 *
 * The stand-in server in stubs/ holds the same shared secret: change both together.
 */
#include <jni.h>

#define KEY "Hs5Ne2Vb8Rk1Qm4X"
#define SHARED_SECRET "Wc7rQ2pLx9Tz4KbN"
#define BASE_URL_PROPERTY "api.base.url"
#define DEFAULT_BASE_URL "http://127.0.0.1:8080/"

/* CryptoUtil.encrypt(value, KEY); NULL with a pending exception when it cannot be called. */
static jstring seal(JNIEnv *env, jstring value)
{
    jclass crypto = (*env)->FindClass(env, "com/syvanix/mybase/CryptoUtil");
    if (crypto == NULL) {
        return NULL;
    }
    jmethodID encrypt = (*env)->GetStaticMethodID(env, crypto, "encrypt",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (encrypt == NULL) {
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, KEY);
    if (key == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, crypto, encrypt, value, key);
}

JNIEXPORT jstring JNICALL
Java_com_syvanix_world_SplashActivity_Mykrip(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL
Java_com_syvanix_world_SplashActivity_krip(JNIEnv *env, jobject thiz)
{
    jstring secret = (*env)->NewStringUTF(env, SHARED_SECRET);
    if (secret == NULL) {
        return NULL;
    }
    return seal(env, secret);
}

JNIEXPORT jstring JNICALL
Java_com_syvanix_world_SplashActivity_uptr(JNIEnv *env, jobject thiz)
{
    /* System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) */
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return NULL;
    }
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) {
        return NULL;
    }
    jstring name = (*env)->NewStringUTF(env, BASE_URL_PROPERTY);
    jstring fallback = (*env)->NewStringUTF(env, DEFAULT_BASE_URL);
    if (name == NULL || fallback == NULL) {
        return NULL;
    }
    jstring baseUrl = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name, fallback);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return seal(env, baseUrl);
}
