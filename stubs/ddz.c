/*
 * Stand-in for the game's native library libddz: it holds no game. It builds and shows the
 * GLView, writes each call from com.obrovel.App to android.util.Log under the tag "ddz",
 * leaves Back to the activity, and tells OnUpdate whether anything changed since the last frame.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define INFO 4

static int m_ticks;
static jboolean m_changed;

static void println(JNIEnv *env, int priority, jstring text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID println = (*env)->GetStaticMethodID(env, log, "println", "(ILjava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, println, priority, (*env)->NewStringUTF(env, "ddz"), text);
}

static void say(JNIEnv *env, const char *format, ...)
{
	char text[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	println(env, INFO, (*env)->NewStringUTF(env, text));
}

static jint callInt(JNIEnv *env, jobject object, const char *name)
{
	jclass type = (*env)->GetObjectClass(env, object);
	return (*env)->CallIntMethod(env, object, (*env)->GetMethodID(env, type, name, "()I"));
}

static jfloat callFloat(JNIEnv *env, jobject object, const char *name)
{
	jclass type = (*env)->GetObjectClass(env, object);
	return (*env)->CallFloatMethod(env, object, (*env)->GetMethodID(env, type, name, "()F"));
}

JNIEXPORT jobject JNICALL Java_com_obrovel_App_OnCreate(JNIEnv *env, jclass app, jobject activity)
{
	jclass type = (*env)->FindClass(env, "com/obrovel/GLView");
	jobject view = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "(Landroid/content/Context;)V"), activity);
	jmethodID show = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "setContentView", "(Landroid/view/View;)V");
	(*env)->CallVoidMethod(env, activity, show, view);
	say(env, "create");
	return view;
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnPause(JNIEnv *env, jclass app)
{
	say(env, "pause");
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnResume(JNIEnv *env, jclass app)
{
	m_changed = JNI_TRUE;
	say(env, "resume");
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnDestroy(JNIEnv *env, jclass app)
{
	say(env, "destroy");
}

JNIEXPORT jboolean JNICALL Java_com_obrovel_App_OnKey(JNIEnv *env, jclass app, jobject event)
{
	int code = callInt(env, event, "getKeyCode");
	m_changed = JNI_TRUE;
	say(env, "key %d %d", callInt(env, event, "getAction"), code);
	return code != 4;
}

JNIEXPORT jboolean JNICALL Java_com_obrovel_App_OnTouch(JNIEnv *env, jclass app, jobject event)
{
	m_changed = JNI_TRUE;
	say(env, "touch %d %g %g", callInt(env, event, "getAction"), callFloat(env, event, "getX"), callFloat(env, event, "getY"));
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnTimer(JNIEnv *env, jclass app)
{
	say(env, "timer %d", ++m_ticks);
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnGraphCreate(JNIEnv *env, jclass app)
{
	say(env, "graph create");
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnGraphChange(JNIEnv *env, jclass app, jint width, jint height)
{
	m_changed = JNI_TRUE;
	say(env, "graph %dx%d", width, height);
}

JNIEXPORT jboolean JNICALL Java_com_obrovel_App_OnUpdate(JNIEnv *env, jclass app)
{
	jboolean changed = m_changed;
	m_changed = JNI_FALSE;
	return changed;
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnInput(JNIEnv *env, jclass app, jstring text)
{
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	m_changed = JNI_TRUE;
	say(env, "input %s", chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnResult(JNIEnv *env, jclass app, jint request, jint result, jobject intent)
{
	say(env, "result %d %d", request, result);
}

JNIEXPORT void JNICALL Java_com_obrovel_App_OnBluetooth(JNIEnv *env, jclass app, jobject intent)
{
	jclass type = (*env)->GetObjectClass(env, intent);
	jstring action = (*env)->CallObjectMethod(env, intent, (*env)->GetMethodID(env, type, "getAction", "()Ljava/lang/String;"));
	const char *chars = action ? (*env)->GetStringUTFChars(env, action, NULL) : NULL;
	say(env, "bluetooth %s", chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, action, chars);
}

JNIEXPORT void JNICALL Java_com_obrovel_App_Log(JNIEnv *env, jclass app, jint priority, jstring text)
{
	println(env, priority, text);
}
