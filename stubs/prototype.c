/*
 * Stand-in for libprototype, the native game, which this source lacks and which is not rebuilt.
 * It runs no game and draws nothing: each native method of GamePrototype, DemoGLSurfaceView and
 * DemoRenderer writes one line, its name and then its arguments, to the file named by PROTOTYPE_LOG
 * (standard error where that is unset). Key presses call back into the view's sounds.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static jobject view;

static void say(const char *format, ...)
{
	const char *path = getenv("PROTOTYPE_LOG");
	FILE *out = path ? fopen(path, "a") : stderr;
	va_list args;
	if (!out)
		return;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	if (out != stderr)
		fclose(out);
}

static void sayString(JNIEnv *env, const char *name, jstring value)
{
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	say("%s %s", name, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

static void callView(JNIEnv *env, const char *method)
{
	if (view)
		(*env)->CallVoidMethod(env, view,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, view), method, "()V"));
}

#define NAME(cls, method) Java_com_cyrolin_prototype_##cls##_##method
#define PLAIN(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jclass c) { say(#method); }
#define POINT(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jclass c, jint x, jint y) { say(#method " %d %d", x, y); }

JNIEXPORT void JNICALL NAME(GamePrototype, nativeAPKLoad)(JNIEnv *env, jclass c, jstring path) { sayString(env, "nativeAPKLoad", path); }
JNIEXPORT void JNICALL NAME(GamePrototype, setupDir)(JNIEnv *env, jclass c, jstring dir) { sayString(env, "setupDir", dir); }
PLAIN(GamePrototype, nativeBack)

JNIEXPORT void JNICALL NAME(DemoGLSurfaceView, nativeSetupJavaCalls)(JNIEnv *env, jobject self)
{
	say("nativeSetupJavaCalls");
	if (view)
		(*env)->DeleteGlobalRef(env, view);
	view = (*env)->NewGlobalRef(env, self);
}

POINT(DemoGLSurfaceView, nativePointerDown)
POINT(DemoGLSurfaceView, nativePointerUp)
JNIEXPORT void JNICALL NAME(DemoGLSurfaceView, nativeKeyDown)(JNIEnv *env, jclass c, jint key) { say("nativeKeyDown %d", key); callView(env, "playPing"); }
JNIEXPORT void JNICALL NAME(DemoGLSurfaceView, nativeKeyUp)(JNIEnv *env, jclass c, jint key) { say("nativeKeyUp %d", key); callView(env, "playPong"); }
PLAIN(DemoGLSurfaceView, nativeResume)
PLAIN(DemoGLSurfaceView, nativePause)

POINT(DemoRenderer, nativeResize)
PLAIN(DemoRenderer, nativeRender)
PLAIN(DemoRenderer, nativeInit)
PLAIN(DemoRenderer, nativeDone)
