/*
 * Routes every ripple-rendering call either straight to the bundled JniWaterRippleRender class or,
 * after loadNativeClass has loaded a class of that same name from an external dex path, to that
 * class through reflection. The static rippleClass field is the only shared state and picks the
 * route: while it is null every method calls the bundled static method, and once it is set every
 * method looks up the named static method on it with findMethod and calls it through invoke or
 * invokeInt with a null receiver. loadNativeClass therefore has to run first for the external
 * renderer to be used; calls made before it go to the bundled class.
 */
package com.zalvabex.ripple;

import android.graphics.Bitmap;

import com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WaterRippleBridge {
    // Set when the renderer is loaded from an external path; otherwise the bundled class is called directly
    private static Class rippleClass = null;

    /**
     * Returns the int the renderer's move produces. In the reflective branch each primitive is
     * boxed with Integer.valueOf, Boolean.valueOf or Float.valueOf, and Method.invoke unboxes it
     * to match the Integer.TYPE, Boolean.TYPE and Float.TYPE parameter list, which has to name all
     * eleven types in the renderer's exact order.
     */
    public static int move(float[] field, float[] heights, int stepX, int stepY, int width, int height, int meshWidth, int meshHeight, boolean isTablet, float damping, float scale) {
        if (rippleClass == null) {
            return JniWaterRippleRender.move(field, heights, stepX, stepY, width, height, meshWidth, meshHeight, isTablet, damping, scale);
        }
        return invokeInt(findMethod("move", float[].class, float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Float.TYPE, Float.TYPE), null, field, heights, Integer.valueOf(stepX), Integer.valueOf(stepY), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(meshWidth), Integer.valueOf(meshHeight), Boolean.valueOf(isTablet), Float.valueOf(damping), Float.valueOf(scale));
    }

    /**
     * Looks up a public method of rippleClass by name and exact parameter types on every call,
     * with no caching. When no such method exists it prints the stack trace and returns null, and
     * the callers in this class pass that result on to invoke or invokeInt unchecked. It reads
     * rippleClass, so it only has meaning after loadNativeClass has set that field.
     */
    public static Method findMethod(String methodName, Class... params) {
        Method result = null;
        try {
            result = rippleClass.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void clearInkValue() {
        if (rippleClass == null) {
            JniWaterRippleRender.clearInkValue();
        } else {
            invoke(findMethod("clearInkValue", new Class[0]), null, new Object[0]);
        }
    }

    public static void initInkSetting(int width, int height) {
        if (rippleClass == null) {
            // The renderer's method is named onInitInkSetting rather than initInkSetting, and the
            // reflective lookup has to use the renderer's name.
            JniWaterRippleRender.onInitInkSetting(width, height);
        } else {
            invoke(findMethod("onInitInkSetting", Integer.TYPE, Integer.TYPE), null, Integer.valueOf(width), Integer.valueOf(height));
        }
    }

    public static void onTouch(int x, int y, int action, float pressure) {
        if (rippleClass == null) {
            JniWaterRippleRender.onTouch(x, y, action, pressure);
        } else {
            invoke(findMethod("onTouch", Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE), null, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(action), Float.valueOf(pressure));
        }
    }

    public static void transferBitmapFunc1(Bitmap original) {
        if (rippleClass == null) {
            JniWaterRippleRender.transferBitmapFunc1(original);
        } else {
            invoke(findMethod("transferBitmapFunc1", Bitmap.class), null, original);
        }
    }

    /**
     * A fresh RippleClassLoader is built on every call, and its loadClass override makes the
     * renderer class come from path rather than from the parent, so rippleClass is a different
     * class from the bundled one even though the names match. If the class is not found the trace
     * is printed and rippleClass keeps its previous value, so with no earlier success the calls
     * keep going to the bundled class.
     */
    public static void loadNativeClass(String path, String cachePath, ClassLoader parentClassLoader) {
        ClassLoader classLoader = new RippleClassLoader(path, cachePath, parentClassLoader);
        try {
            rippleClass = classLoader.loadClass("com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * All callers here pass null as the receiver, which Method.invoke accepts for static methods.
     * Each reflection exception is replaced by a RuntimeException without message or cause, so an
     * exception thrown inside the renderer, which arrives wrapped in InvocationTargetException, is
     * not carried along.
     */
    public static void invoke(Method method, Object obj, Object... args) {
        try {
            method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException();
        } catch (IllegalArgumentException e) {
            throw new RuntimeException();
        } catch (InvocationTargetException e) {
            throw new RuntimeException();
        }
    }

    public static void initInkGpu(boolean ink, boolean light) {
        if (rippleClass == null) {
            JniWaterRippleRender.onInitInkGPU(ink, light);
        } else {
            invoke(findMethod("onInitInkGPU", Boolean.TYPE, Boolean.TYPE), null, Boolean.valueOf(ink), Boolean.valueOf(light));
        }
    }

    public static void ripple(float[] field, int textureWidth, int textureHeight, int meshWidth, int meshHeight, float x, float y, float intensity) {
        if (rippleClass == null) {
            JniWaterRippleRender.ripple(field, textureWidth, textureHeight, meshWidth, meshHeight, x, y, intensity);
        } else {
            invoke(findMethod("ripple", float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE), null, field, Integer.valueOf(textureWidth), Integer.valueOf(textureHeight), Integer.valueOf(meshWidth), Integer.valueOf(meshHeight), Float.valueOf(x), Float.valueOf(y), Float.valueOf(intensity));
        }
    }

    /**
     * The reflective lookup has to name all 22 parameter types in the renderer's order: three
     * arrays, three ints, the matrix array, four ints, seven floats, the int mode and three
     * floats. A single type out of place makes getMethod fail.
     */
    public static void onDraw(float[] vertices, float[] normals, short[] indices, int vertexCount, int normalCount, int indexCount, float[] mvpMatrix, int textureWidth, int textureHeight, int centerX, int centerY, float waveFactor, float waveSpeed, float scaleX, float scaleY, float red, float green, float blue, int mode, float hoverIntensity, float hoverRadius, float rippleRadius) {
        if (rippleClass == null) {
            JniWaterRippleRender.onDraw(vertices, normals, indices, vertexCount, normalCount, indexCount, mvpMatrix, textureWidth, textureHeight, centerX, centerY, waveFactor, waveSpeed, scaleX, scaleY, red, green, blue, mode, hoverIntensity, hoverRadius, rippleRadius);
        } else {
            invoke(findMethod("onDraw", float[].class, float[].class, short[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE), null, vertices, normals, indices, Integer.valueOf(vertexCount), Integer.valueOf(normalCount), Integer.valueOf(indexCount), mvpMatrix, Integer.valueOf(textureWidth), Integer.valueOf(textureHeight), Integer.valueOf(centerX), Integer.valueOf(centerY), Float.valueOf(waveFactor), Float.valueOf(waveSpeed), Float.valueOf(scaleX), Float.valueOf(scaleY), Float.valueOf(red), Float.valueOf(green), Float.valueOf(blue), Integer.valueOf(mode), Float.valueOf(hoverIntensity), Float.valueOf(hoverRadius), Float.valueOf(rippleRadius));
        }
    }

    public static void initWaters(float[] vertices, short[] indices, int gridCount, int textureHeight, int textureWidth, int gridHeight, int gridWidth) {
        if (rippleClass == null) {
            JniWaterRippleRender.initWaters(vertices, indices, gridCount, textureHeight, textureWidth, gridHeight, gridWidth);
        } else {
            invoke(findMethod("initWaters", float[].class, short[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE), null, vertices, indices, Integer.valueOf(gridCount), Integer.valueOf(textureHeight), Integer.valueOf(textureWidth), Integer.valueOf(gridHeight), Integer.valueOf(gridWidth));
        }
    }

    public static int getClearInkValue() {
        if (rippleClass == null) {
            return JniWaterRippleRender.getClearInkValue();
        }
        return invokeInt(findMethod("getClearInkValue", new Class[0]), null, new Object[0]);
    }

    public static int invokeInt(Method method, Object obj, Object... args) {
        try {
            // Method.invoke returns the renderer's int boxed as an Integer, which is cast and
            // unboxed here.
            return ((Integer) method.invoke(obj, args)).intValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException();
        } catch (IllegalArgumentException e) {
            throw new RuntimeException();
        } catch (InvocationTargetException e) {
            throw new RuntimeException();
        }
    }

    public static void transferBitmapFunc2(Bitmap water) {
        if (rippleClass == null) {
            JniWaterRippleRender.transferBitmapFunc2(water);
        } else {
            invoke(findMethod("transferBitmapFunc2", Bitmap.class), null, water);
        }
    }

    public static void initInkTextures() {
        if (rippleClass == null) {
            JniWaterRippleRender.onInitInkTextures();
        } else {
            invoke(findMethod("onInitInkTextures", new Class[0]), null, new Object[0]);
        }
    }
}
