/*
 * Java handle for one formula that the native engine has parsed, and each size query calls into
 * native code. The first draw records the formula into a CommandList at origin 0,0, and later
 * draws only move the origin and replay the list. The native object is freed when its NativeHandle
 * is finalized.
 */
package com.pelmetor.tex;

public final class TeXRender {

    private static native int native_getHeight(long handler);

    private static native int native_getWidth(long handler);

    private static native int native_getDepth(long handler);

    private static native void native_setSize(long handler, float mTexSize);

    private static native void native_draw(long handler, CommandList commands, int x0, int y0);

    private static native void native_finalize(long handler);

    private long nativePointer;
    private CommandList commands;
    private NativeHandle handle;

    TeXRender(long nativePointer) {
        this.nativePointer = nativePointer;
        handle = new NativeHandle(nativePointer);
    }

    public int getHeight() {
        return native_getHeight(nativePointer);
    }

    public void setSize(float size) {
        native_setSize(nativePointer, size);
    }

    public void draw(CanvasPainter canvas, int x, int y) {
        // Recording happens on the first draw only, and later calls reuse the same list.
        if (commands == null) {
            commands = new CommandList();
            native_draw(nativePointer, commands, 0, 0);
        }
        // The origin is set before each replay so one recording can be drawn at any position.
        commands.setOrigin(x, y);
        commands.replay(canvas);
    }

    public int getDepth() {
        return native_getDepth(nativePointer);
    }

    public int getWidth() {
        return native_getWidth(nativePointer);
    }

    private static class NativeHandle {
        long pointer;

        NativeHandle(long nativePointer) {
            this.pointer = nativePointer;
        }

        protected void finalize() throws Throwable {
            // Zero means there is nothing to free, and the pointer is cleared after freeing.
            if (pointer != 0) TeXRender.native_finalize(pointer);
            pointer = 0;
            super.finalize();
        }
    }
}
