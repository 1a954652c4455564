/*
 * Replaces the platform EGL context with one that only keeps the handle passed in and returns null
 * from getGL, so no GL wrapper is ever built.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test stand-in for the Android platform's EGL context (not libGDX). Robolectric never loads javax.*
 * into its sandbox, so the real class would build a GLImpl with native code; this one has no GL.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
