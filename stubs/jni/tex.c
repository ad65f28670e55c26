/*
 * Stand-in for the native LaTeX engine (libtex) behind com.pelmetor.tex.LaTeX and TeXRender, which
 * is not in the repo. It is a plain renderer: it checks that a formula is well formed (balanced
 * braces, a command after each backslash, an argument after ^ and _), turns it into one line of
 * text (commands such as \alpha become their symbols, \frac{a}{b} becomes a/b), sizes it from the
 * text size and the number of characters, and draws it by recording CommandList commands (colour,
 * font, text) that CanvasPainter replays. The build compiles this file with gcc into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *text;
    float size;
    float spacing;
    int color;
    int chars;
} render_t;

static const char *symbols[][2] = {
    {"alpha", "\xce\xb1"}, {"beta", "\xce\xb2"}, {"gamma", "\xce\xb3"}, {"delta", "\xce\xb4"},
    {"theta", "\xce\xb8"}, {"lambda", "\xce\xbb"}, {"mu", "\xce\xbc"}, {"pi", "\xcf\x80"},
    {"sigma", "\xcf\x83"}, {"omega", "\xcf\x89"}, {"sum", "\xe2\x88\x91"}, {"int", "\xe2\x88\xab"},
    {"infty", "\xe2\x88\x9e"}, {"times", "\xc3\x97"}, {"cdot", "\xc2\xb7"}, {"sqrt", "\xe2\x88\x9a"},
    {"pm", "\xc2\xb1"}, {"leq", "\xe2\x89\xa4"}, {"geq", "\xe2\x89\xa5"}, {"neq", "\xe2\x89\xa0"},
    {NULL, NULL}};

static int is_letter(char c) {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
}

/* Writes the visible text of formula into out; returns 0 when the formula is malformed. */
static int layout(const char *formula, char *out) {
    int depth = 0, fraction_at = -1;
    size_t n = 0;
    for (const char *p = formula; *p; p++) {
        char c = *p;
        if (c == '$') continue;
        if (c == '{') {
            depth++;
            continue;
        }
        if (c == '}') {
            if (--depth < 0) return 0;
            if (fraction_at == depth) {
                out[n++] = '/';
                fraction_at = -1;
            }
            continue;
        }
        if (c == '^' || c == '_') {
            if (p[1] == '\0' || p[1] == '}' || p[1] == '^' || p[1] == '_') return 0;
            continue;
        }
        if (c == '\\') {
            const char *name = p + 1;
            size_t len = 0;
            while (is_letter(name[len])) len++;
            if (len == 0) {
                if (name[0] == '\0') return 0;
                out[n++] = name[0];
                p++;
                continue;
            }
            if (len == 4 && strncmp(name, "frac", 4) == 0) {
                if (name[4] != '{') return 0;
                fraction_at = depth;
            } else {
                const char *symbol = NULL;
                for (int i = 0; symbols[i][0]; i++) {
                    if (strlen(symbols[i][0]) == len && strncmp(symbols[i][0], name, len) == 0) symbol = symbols[i][1];
                }
                if (symbol == NULL) return 0;
                strcpy(out + n, symbol);
                n += strlen(symbol);
            }
            p += len;
            continue;
        }
        out[n++] = c;
    }
    out[n] = '\0';
    return depth == 0 && n > 0;
}

static int count_chars(const char *text) {
    int count = 0;
    for (const unsigned char *p = (const unsigned char *) text; *p; p++) {
        if ((*p & 0xc0) != 0x80) count++;
    }
    return count;
}

JNIEXPORT void JNICALL Java_com_pelmetor_tex_LaTeX_native_1load(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL Java_com_pelmetor_tex_LaTeX_native_1init(JNIEnv *env, jclass cls, jstring path) {
    return path != NULL;
}

JNIEXPORT jlong JNICALL Java_com_pelmetor_tex_LaTeX_native_1parse(JNIEnv *env, jclass cls, jstring formula,
        jint manuallyType, jfloat texSize, jfloat interLineSpacing, jint color) {
    if (formula == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, formula, NULL);
    char *text = calloc(strlen(chars) * 3 + 4, 1);
    int ok = layout(chars, text);
    (*env)->ReleaseStringUTFChars(env, formula, chars);
    if (!ok) {
        free(text);
        return 0;
    }
    render_t *render = calloc(1, sizeof(render_t));
    render->text = text;
    render->size = texSize;
    render->spacing = interLineSpacing;
    render->color = color;
    render->chars = count_chars(text);
    return (jlong) (intptr_t) render;
}

static render_t *of(jlong handle) {
    return (render_t *) (intptr_t) handle;
}

JNIEXPORT jint JNICALL Java_com_pelmetor_tex_TeXRender_native_1getWidth(JNIEnv *env, jclass cls, jlong handle) {
    return (jint) (of(handle)->chars * of(handle)->size * 0.6f + 0.5f);
}

JNIEXPORT jint JNICALL Java_com_pelmetor_tex_TeXRender_native_1getHeight(JNIEnv *env, jclass cls, jlong handle) {
    return (jint) (of(handle)->size * 1.2f + 0.5f);
}

JNIEXPORT jint JNICALL Java_com_pelmetor_tex_TeXRender_native_1getDepth(JNIEnv *env, jclass cls, jlong handle) {
    return (jint) (of(handle)->size * 0.25f + 0.5f);
}

JNIEXPORT void JNICALL Java_com_pelmetor_tex_TeXRender_native_1setSize(JNIEnv *env, jclass cls, jlong handle, jfloat size) {
    of(handle)->size = size;
}

JNIEXPORT void JNICALL Java_com_pelmetor_tex_TeXRender_native_1finalize(JNIEnv *env, jclass cls, jlong handle) {
    free(of(handle)->text);
    free(of(handle));
}

/* Appends one CommandList.Command(type, payload, args) to the list's commands. */
static void add(JNIEnv *env, jobject commands, int type, jobject payload, int n, const float *args) {
    jclass listClass = (*env)->GetObjectClass(env, commands);
    jfieldID listField = (*env)->GetFieldID(env, listClass, "commands", "Ljava/util/List;");
    jobject list = (*env)->GetObjectField(env, commands, listField);
    jclass commandClass = (*env)->FindClass(env, "com/pelmetor/tex/CommandList$Command");
    jmethodID init = (*env)->GetMethodID(env, commandClass, "<init>", "(ILjava/lang/Object;[F)V");
    jfloatArray array = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, array, 0, n, args);
    jobject command = (*env)->NewObject(env, commandClass, init, type, payload, array);
    jclass javaList = (*env)->FindClass(env, "java/util/List");
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, javaList, "add", "(Ljava/lang/Object;)Z"), command);
}

JNIEXPORT void JNICALL Java_com_pelmetor_tex_TeXRender_native_1draw(JNIEnv *env, jclass cls, jlong handle,
        jobject commands, jint x0, jint y0) {
    render_t *render = of(handle);
    float color = (float) render->color;
    add(env, commands, 1, NULL, 1, &color);

    jclass fontClass = (*env)->FindClass(env, "com/pelmetor/tex/FontSpec");
    jobject font = (*env)->AllocObject(env, fontClass);
    (*env)->SetFloatField(env, font, (*env)->GetFieldID(env, fontClass, "textSize", "F"), render->size);
    add(env, commands, 0, font, 0, NULL);

    float at[2] = {(float) x0, (float) y0 + render->size * 0.95f};
    add(env, commands, 9, (*env)->NewStringUTF(env, render->text), 2, at);
    /* Last, a reset of the transform: the origin translate that the list replays first does not
       build up over draws, and the next draw lands in the same place. */
    add(env, commands, 7, NULL, 0, NULL);
}
