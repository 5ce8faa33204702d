/*
 * Stand-in for libnative-lib.so, the app's own native library that app.CrashHandler loads with
 * System.loadLibrary("native-lib"). The real library is missing; the strings it hides (the AES
 * key, IV and transformation util.AesCipher uses, the signature digest and the texts HomeActivity
 * shows) are not decoded or guessed here. Each native method returns the value of the key of its
 * own name (crashK, crashI, crashM, ...) from a properties file of this machine, whose path is
 * the Java system property memento.nativelib.config, else the environment variable
 * MEMENTO_NATIVE_LIB_CONFIG. A key that is not in the file gives null.
 * Plain C and JNI only, so the same file builds with gcc on x86 and Arm.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads the file's path: the system property first, then the environment. */
static char *config_path(JNIEnv *env) {
    char *path = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                "(Ljava/lang/String;)Ljava/lang/String;");
        jstring name = (*env)->NewStringUTF(env, "memento.nativelib.config");
        jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
        if (value != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
            path = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, value, chars);
        }
    }
    if (path == NULL && getenv("MEMENTO_NATIVE_LIB_CONFIG") != NULL) {
        path = strdup(getenv("MEMENTO_NATIVE_LIB_CONFIG"));
    }
    return path;
}

static char *trim(char *s) {
    char *end;
    while (*s == ' ' || *s == '\t') s++;
    end = s + strlen(s);
    while (end > s && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r' || end[-1] == '\n')) end--;
    *end = '\0';
    return s;
}

/* Finds "key=value" in the file ('#' starts a comment line) and returns value as a Java string. */
static jstring lookup(JNIEnv *env, const char *key) {
    char line[4096];
    jstring result = NULL;
    char *path = config_path(env);
    FILE *file = path != NULL ? fopen(path, "r") : NULL;
    free(path);
    if (file == NULL) return NULL;
    while (result == NULL && fgets(line, sizeof line, file) != NULL) {
        char *text = trim(line);
        char *eq = strchr(text, '=');
        if (*text == '#' || eq == NULL) continue;
        *eq = '\0';
        if (strcmp(trim(text), key) == 0) {
            result = (*env)->NewStringUTF(env, trim(eq + 1));
        }
    }
    fclose(file);
    return result;
}

#define NATIVE_STRING(name) \
    JNIEXPORT jstring JNICALL Java_com_zennonex_memento_app_CrashHandler_##name(JNIEnv *env, jclass clazz) { \
        (void) clazz; \
        return lookup(env, #name); \
    }

NATIVE_STRING(crashA)
NATIVE_STRING(crashI)
NATIVE_STRING(crashT)
NATIVE_STRING(crashIF)
NATIVE_STRING(crashL)
NATIVE_STRING(crashM)
NATIVE_STRING(crashK)
NATIVE_STRING(crashMS)
NATIVE_STRING(crashR)
