/*
 * Stand-in for libffmpegedit.so, the JNI library of com.haibin.ffmpegedit.FFmpegEdit (FFmpeg built
 * for Android), with the native methods the app calls. The work is handed on to Debian's ffmpeg
 * command: exeCmd runs it with the same arguments; decodeImageWithCall and decodeToImageWithCall
 * have it write the frames as JPEG files and hand each path to FFmpegEdit.decodeToImageCall.
 * Plain C, JNI and POSIX only, so the same file builds with gcc on x86 and Arm.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/wait.h>

/* Runs argv (argv[0] is "ffmpeg") with stdin from /dev/null and waits: its exit code, or -1. */
static int run(char **argv) {
    int status;
    pid_t pid = fork();
    if (pid < 0) return -1;
    if (pid == 0) {
        int devnull = open("/dev/null", O_RDWR);
        dup2(devnull, 0);
        dup2(devnull, 1);
        dup2(devnull, 2);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (waitpid(pid, &status, 0) < 0) return -1;
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

static char *chars(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* FFmpegEdit.IS_STOP, set by FFmpegEdit.exit(). */
static jboolean stopped(JNIEnv *env, jclass cls) {
    return (*env)->GetStaticBooleanField(env, cls, (*env)->GetStaticFieldID(env, cls, "IS_STOP", "Z"));
}

static void frame_decoded(JNIEnv *env, jobject thiz, const char *path, int index) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID call = (*env)->GetMethodID(env, cls, "decodeToImageCall", "(Ljava/lang/String;I)V");
    (*env)->CallVoidMethod(env, thiz, call, (*env)->NewStringUTF(env, path), index);
}

JNIEXPORT jint JNICALL Java_com_haibin_ffmpegedit_FFmpegEdit_exeCmd(JNIEnv *env, jclass cls, jobjectArray cmd) {
    int n = (*env)->GetArrayLength(env, cmd), i, code;
    char **argv = calloc(n + 1, sizeof(char *));
    for (i = 0; i < n; i++) argv[i] = chars(env, (jstring) (*env)->GetObjectArrayElement(env, cmd, i));
    code = run(argv);
    for (i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return code;
}

/* count frames, the first at offset * secondPerImage, then one every secondPerImage microseconds,
 * each written to des + index + ".jpeg" (des is joined as given, like FFmpegEdit.decodeFrame does).
 * Returns 0, or -1 when a frame could not be written; stops early once IS_STOP is set. */
JNIEXPORT jint JNICALL Java_com_haibin_ffmpegedit_FFmpegEdit_decodeImageWithCall(JNIEnv *env, jobject thiz,
        jstring path, jstring des, jint offset, jint count, jint secondPerImage) {
    char *in = chars(env, path), *dir = chars(env, des);
    char at[32], out[4096];
    int index, code = 0;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    for (index = offset; index < offset + count && !stopped(env, cls); index++) {
        char *argv[] = {"ffmpeg", "-y", "-ss", at, "-i", in, "-frames:v", "1", out, NULL};
        snprintf(at, sizeof at, "%.3f", (double) index * secondPerImage / 1000000.0);
        snprintf(out, sizeof out, "%s%d.jpeg", dir, index);
        if (run(argv) != 0) {
            code = -1;
            break;
        }
        frame_decoded(env, thiz, out, index);
    }
    free(in);
    free(dir);
    return code;
}

/* One frame every secondPerImage seconds from second floor to the end, written to
 * targetPath + index + ".jpeg" and handed back in order. Returns ffmpeg's exit code. */
JNIEXPORT jint JNICALL Java_com_haibin_ffmpegedit_FFmpegEdit_decodeToImageWithCall(JNIEnv *env, jobject thiz,
        jstring filePath, jstring targetPath, jint floor, jint secondPerImage) {
    char *in = chars(env, filePath), *dir = chars(env, targetPath);
    char at[32], fps[64], pattern[4096], out[4096];
    char *argv[] = {"ffmpeg", "-y", "-ss", at, "-i", in, "-vf", fps, "-start_number", "0", pattern, NULL};
    struct stat st;
    int index, code;
    snprintf(at, sizeof at, "%d", floor);
    snprintf(fps, sizeof fps, "fps=1/%d", secondPerImage > 0 ? secondPerImage : 1);
    snprintf(pattern, sizeof pattern, "%s%%d.jpeg", dir);
    code = run(argv);
    for (index = 0; code == 0; index++) {
        snprintf(out, sizeof out, "%s%d.jpeg", dir, index);
        if (stat(out, &st) != 0) break;
        frame_decoded(env, thiz, out, index);
    }
    free(in);
    free(dir);
    return code;
}
