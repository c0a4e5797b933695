/*
 * Stand-in for libmoob, the game's native engine (logic and drawing), whose source is not in this
 * project. Each JNI function that the Java side calls logs its call and arguments through
 * android.util.Log (tag "moob"); NativeRender ends its frame through Natives.swapbuffer as the
 * engine does. No game logic.
 */
#include <jni.h>
#include <stdio.h>

static void logd(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "moob"), (*env)->NewStringUTF(env, msg));
}

#define LOG(...) do { char msg[1024]; snprintf(msg, sizeof msg, __VA_ARGS__); logd(env, msg); } while (0)
#define NATIVE(type, name, ...) JNIEXPORT type JNICALL Java_com_zentera_opengl_jni_Natives_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

/* format takes the string first, then arg where it has a second conversion. */
static void logstring(JNIEnv *env, const char *format, jstring str, jint arg)
{
	const char *s = (*env)->GetStringUTFChars(env, str, NULL);
	LOG(format, s, arg);
	(*env)->ReleaseStringUTFChars(env, str, s);
}

NATIVE(void, NativeInit, jstring filePath, jint len) { logstring(env, "NativeInit(%s, %d)", filePath, len); }
NATIVE(void, NativeInputName, jstring str) { logstring(env, "NativeInputName(%s)", str, 0); }
NATIVE(jint, NativeResize, jint w, jint h, jint flag) { LOG("NativeResize(%d, %d, %d)", w, h, flag); return 0; }
NATIVE(void, NativePause) { LOG("NativePause()"); }
NATIVE(void, NativeResume) { LOG("NativeResume()"); }
NATIVE(void, NativePoint, jint x, jint y, jint id, jint flag) { LOG("NativePoint(%d, %d, %d, %d)", x, y, id, flag); }
NATIVE(void, NativeDoublePoint, jint x, jint y) { LOG("NativeDoublePoint(%d, %d)", x, y); }
NATIVE(void, NativeAccel, jfloat x, jfloat y, jfloat z) { LOG("NativeAccel(%g, %g, %g)", x, y, z); }
NATIVE(void, adclick) { LOG("adclick()"); }

NATIVE(jint, NativeRender)
{
	LOG("NativeRender()");
	(*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "swapbuffer", "()V"));
	return 0;
}
