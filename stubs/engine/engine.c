/*
 * Stand-in for the game's native engine, which is not part of this code. Every native method of
 * DemoGLSurfaceView, MusicManager and DemoRenderer prints its name and arguments to stderr and keeps
 * that same line as the JVM system property engine.lastCall, so that a run can read what reached
 * the engine. It does nothing else: it draws, plays and keeps nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
	char line[128];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	fprintf(stderr, "%s\n", line);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, setProperty,
			(*env)->NewStringUTF(env, "engine.lastCall"), (*env)->NewStringUTF(env, line));
}

#define VIEW(name) JNIEXPORT void JNICALL Java_com_dalrerio_freefunjump_DemoGLSurfaceView_##name
#define MUSIC(name) JNIEXPORT void JNICALL Java_com_dalrerio_freefunjump_MusicManager_##name
#define RENDERER(name) JNIEXPORT void JNICALL Java_com_dalrerio_freefunjump_DemoRenderer_##name

VIEW(nativeTouchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat x2, jfloat y2)
{
	report(env, "nativeTouchMove %.1f %.1f %.1f %.1f", x, y, x2, y2);
}
VIEW(nativeTouchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y) { report(env, "nativeTouchDown %.1f %.1f", x, y); }
VIEW(nativeTouchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) { report(env, "nativeTouchUp %.1f %.1f", x, y); }
VIEW(nativeTwoFingerPinch)(JNIEnv *env, jclass c, jfloat scale) { report(env, "nativeTwoFingerPinch %.1f", scale); }
VIEW(nativePause)(JNIEnv *env, jclass c) { report(env, "nativePause"); }
VIEW(nativeResume)(JNIEnv *env, jclass c) { report(env, "nativeResume"); }
VIEW(nativeCleanPrevGame)(JNIEnv *env, jclass c) { report(env, "nativeCleanPrevGame"); }
VIEW(nativeReset)(JNIEnv *env, jclass c, jint character, jint map, jint score, jint mode)
{
	report(env, "nativeReset %d %d %d %d", character, map, score, mode);
}
VIEW(nativeDisplayScreen)(JNIEnv *env, jclass c, jint index) { report(env, "nativeDisplayScreen %d", index); }
VIEW(nativeStartGameFromTargetScreen)(JNIEnv *env, jclass c) { report(env, "nativeStartGameFromTargetScreen"); }
VIEW(nativeSetIsHomeScreenVisible)(JNIEnv *env, jclass c, jboolean state)
{
	report(env, "nativeSetIsHomeScreenVisible %s", state ? "true" : "false");
}

MUSIC(nativeSetMute)(JNIEnv *env, jclass c, jint mute) { report(env, "nativeSetMute %d", mute); }
MUSIC(nativePlayButtonSound)(JNIEnv *env, jclass c) { report(env, "nativePlayButtonSound"); }

RENDERER(nativeInit)(JNIEnv *env, jclass c) { report(env, "nativeInit"); }
RENDERER(nativeResize)(JNIEnv *env, jclass c, jint width, jint height) { report(env, "nativeResize %d %d", width, height); }
RENDERER(nativeRender)(JNIEnv *env, jclass c) { report(env, "nativeRender"); }
RENDERER(nativeStop)(JNIEnv *env, jclass c) { report(env, "nativeStop"); }
