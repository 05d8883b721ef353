package com.zalvabex.ripple;

import android.graphics.Bitmap;

import com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static facade over the ripple renderer: every call goes to the bundled JniWaterRippleRender
 * until loadNativeClass succeeds, then through reflection on the loaded class's static methods.
 */
public class WaterRippleBridge {
    // Set when the renderer is loaded from an external path; otherwise the bundled class is called directly
    private static Class rippleClass = null;

    public static int move(float[] screenTexture, float[] screenVertices, int screenWidth, int screenHeight, int mTouchNum, int m_InkGpuMode, int unlockLeft, int unlockTop, boolean isTablet, float scaleRatioX, float scaleRatioY) {
        if (rippleClass == null) {
            return JniWaterRippleRender.move(screenTexture, screenVertices, screenWidth, screenHeight, mTouchNum, m_InkGpuMode, unlockLeft, unlockTop, isTablet, scaleRatioX, scaleRatioY);
        }
        // The target is null because the renderer methods are static, and the Class list must
        // match the declared signature exactly, with primitives given as Integer.TYPE, Float.TYPE
        // or Boolean.TYPE.
        return invokeInt(findMethod("move", float[].class, float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Float.TYPE, Float.TYPE), null, screenTexture, screenVertices, Integer.valueOf(screenWidth), Integer.valueOf(screenHeight), Integer.valueOf(mTouchNum), Integer.valueOf(m_InkGpuMode), Integer.valueOf(unlockLeft), Integer.valueOf(unlockTop), Boolean.valueOf(isTablet), Float.valueOf(scaleRatioX), Float.valueOf(scaleRatioY));
    }

    /**
     * Returns null when the loaded class has no public method with this name and parameter types;
     * the following invoke then fails with a NullPointerException instead of a wrapped error.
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

    public static void initInkSetting(int patchNumber, int patchCount) {
        if (rippleClass == null) {
            JniWaterRippleRender.onInitInkSetting(patchNumber, patchCount);
        } else {
            invoke(findMethod("onInitInkSetting", Integer.TYPE, Integer.TYPE), null, Integer.valueOf(patchNumber), Integer.valueOf(patchCount));
        }
    }

    public static void onTouch(int point, int screenHeight, int screenWidth, float rate) {
        if (rippleClass == null) {
            JniWaterRippleRender.onTouch(point, screenHeight, screenWidth, rate);
        } else {
            invoke(findMethod("onTouch", Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE), null, Integer.valueOf(point), Integer.valueOf(screenHeight), Integer.valueOf(screenWidth), Float.valueOf(rate));
        }
    }

    public static void transferBitmapFunc1(Bitmap b) {
        if (rippleClass == null) {
            JniWaterRippleRender.transferBitmapFunc1(b);
        } else {
            invoke(findMethod("transferBitmapFunc1", Bitmap.class), null, b);
        }
    }

    /**
     * A new loader is built on each call. On success the loaded class replaces any earlier one for
     * all later calls; if it is not found the previous value, initially null, stays and calls keep
     * using the bundled class.
     */
    public static void loadNativeClass(String path, String cachePath, ClassLoader parentClassLoader) {
        // cachePath reaches PathClassLoader as its native library search path.
        ClassLoader classLoader = new RippleClassLoader(path, cachePath, parentClassLoader);
        try {
            // This name must equal the one RippleClassLoader reserves, so the class comes from
            // path and not from the parent.
            rippleClass = classLoader.loadClass("com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any reflective failure, including an exception thrown inside the renderer, surfaces as a
     * RuntimeException with no message or cause.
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

    public static void initInkGpu(boolean mUnlockMode, boolean mIsModePerformance) {
        if (rippleClass == null) {
            JniWaterRippleRender.onInitInkGPU(mUnlockMode, mIsModePerformance);
        } else {
            invoke(findMethod("onInitInkGPU", Boolean.TYPE, Boolean.TYPE), null, Boolean.valueOf(mUnlockMode), Boolean.valueOf(mIsModePerformance));
        }
    }

    public static void ripple(float[] p_Patches, int visibleInkPatchCount, int bigRiplePatchNumber, int m_InkPatchNum, int m_OGLWidth, float inkVisibleArea, float touchPos, float touchPower) {
        if (rippleClass == null) {
            JniWaterRippleRender.ripple(p_Patches, visibleInkPatchCount, bigRiplePatchNumber, m_InkPatchNum, m_OGLWidth, inkVisibleArea, touchPos, touchPower);
        } else {
            invoke(findMethod("ripple", float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE), null, p_Patches, Integer.valueOf(visibleInkPatchCount), Integer.valueOf(bigRiplePatchNumber), Integer.valueOf(m_InkPatchNum), Integer.valueOf(m_OGLWidth), Float.valueOf(inkVisibleArea), Float.valueOf(touchPos), Float.valueOf(touchPower));
        }
    }

    public static void onDraw(float[] patchTexture, float[] patchVertices, short[] patches, int patchCount, int texturePatchNumber, int color, float[] maskColors, int maskColorsCount, int maskType, int maskColorIndex, int maskMode, float patch, float masks, float mod, float modifier, float colorPatches, float dynamicRatio, float illumRatio, int mcount, float vSyncRate, float MaxIllums, float MinColors) {
        if (rippleClass == null) {
            JniWaterRippleRender.onDraw(patchTexture, patchVertices, patches, patchCount, texturePatchNumber, color, maskColors, maskColorsCount, maskType, maskColorIndex, maskMode, patch, masks, mod, modifier, colorPatches, dynamicRatio, illumRatio, mcount, vSyncRate, MaxIllums, MinColors);
        } else {
            // Twenty-two parameters; the Class list and the argument list must stay in the same
            // order as the renderer's onDraw.
            invoke(findMethod("onDraw", float[].class, float[].class, short[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, float[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE), null, patchTexture, patchVertices, patches, Integer.valueOf(patchCount), Integer.valueOf(texturePatchNumber), Integer.valueOf(color), maskColors, Integer.valueOf(maskColorsCount), Integer.valueOf(maskType), Integer.valueOf(maskColorIndex), Integer.valueOf(maskMode), Float.valueOf(patch), Float.valueOf(masks), Float.valueOf(mod), Float.valueOf(modifier), Float.valueOf(colorPatches), Float.valueOf(dynamicRatio), Float.valueOf(illumRatio), Integer.valueOf(mcount), Float.valueOf(vSyncRate), Float.valueOf(MaxIllums), Float.valueOf(MinColors));
        }
    }

    public static void initWaters(float[] vertices, short[] indices, int offset, int hCount, int vCount, int mainImageResID, int unlockTextureWidth) {
        if (rippleClass == null) {
            JniWaterRippleRender.initWaters(vertices, indices, offset, hCount, vCount, mainImageResID, unlockTextureWidth);
        } else {
            invoke(findMethod("initWaters", float[].class, short[].class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE), null, vertices, indices, Integer.valueOf(offset), Integer.valueOf(hCount), Integer.valueOf(vCount), Integer.valueOf(mainImageResID), Integer.valueOf(unlockTextureWidth));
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
            // The boxed result is cast to Integer, so the reflected method must return int, or
            // this throws outside the catches below.
            return ((Integer) method.invoke(obj, args)).intValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException();
        } catch (IllegalArgumentException e) {
            throw new RuntimeException();
        } catch (InvocationTargetException e) {
            throw new RuntimeException();
        }
    }

    public static void transferBitmapFunc2(Bitmap bitmap) {
        if (rippleClass == null) {
            JniWaterRippleRender.transferBitmapFunc2(bitmap);
        } else {
            invoke(findMethod("transferBitmapFunc2", Bitmap.class), null, bitmap);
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
