/*
 * Answers every EGL10 call in plain Java: one display object, one config, success from the
 * lifecycle calls, and the no-context and no-surface values from every create call. Nothing native
 * is loaded, so libGDX's Android backend can start on the JVM and get only as far as waiting for a
 * surface.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test stand-in for the Android platform's EGL10 binding (not libGDX). The real class needs native
 * code that the JVM does not have. It reports one display and one config, so libGDX's GL 2.0 check
 * passes; no surface is ever made, so libGDX's render thread waits and never draws.
 */
public class EGLImpl implements EGL10 {
    /**
     * The same display instance is returned by eglGetDisplay and eglGetCurrentDisplay, so
     * comparing them by identity gives true.
     */
    private final EGLDisplay display = new EGLDisplayImpl(1);

    /**
     * Always reports one matching config, whatever attribs asks for. Callers that pass no array
     * get only the count, and an array of one or more entries gets a config in slot 0.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        count[0] = 1;
        if (configs != null && configs.length > 0) {
            // A new anonymous config on each call, so configs from two calls are never equal.
            configs[0] = new EGLConfig() { };
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return false; }

    /**
     * Create calls return the EGL_NO_CONTEXT and EGL_NO_SURFACE values, while eglGetError still
     * reports EGL_SUCCESS.
     */
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return EGL_NO_SURFACE; }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }

    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return EGL_NO_SURFACE; }

    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }

    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }

    /**
     * Every attribute reads as 0, so a config reports zero bits for colour, depth, stencil and all
     * the rest.
     */
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(d, null, configs, size, count);
    }

    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }

    public EGLDisplay eglGetCurrentDisplay() { return display; }

    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }

    public int eglGetError() { return EGL_SUCCESS; }

    /**
     * Reports EGL version 1.4 when a version array of at least two entries is given.
     */
    public boolean eglInitialize(EGLDisplay d, int[] version) {
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }

    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return false; }

    /**
     * An empty string, so any list of extensions read from here is empty.
     */
    public String eglQueryString(EGLDisplay d, int name) { return ""; }

    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return false; }

    public boolean eglReleaseThread() { return true; }

    /**
     * Swaps report success even though nothing was drawn.
     */
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }

    public boolean eglTerminate(EGLDisplay d) { return true; }

    public boolean eglWaitGL() { return true; }

    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
