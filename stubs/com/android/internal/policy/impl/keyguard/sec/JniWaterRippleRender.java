// Stand-in for the platform's native water ripple renderer (a device's system library, not served):
// it keeps the water state it is given (a ripple marks the field, move damps it and answers
// non-zero once it is still) and the ink left by touches, and draws nothing.
package com.android.internal.policy.impl.keyguard.sec;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class JniWaterRippleRender {
    private static final float STILL = 0.001F;

    private static int inkValue;

    public static void initWaters(float[] vertices, short[] indices, int gridCount, int textureHeight, int textureWidth, int gridHeight, int gridWidth) {
    }

    public static void transferBitmapFunc1(Bitmap original) {
    }

    public static void transferBitmapFunc2(Bitmap water) {
    }

    public static void onInitInkTextures() {
    }

    public static void onInitInkSetting(int width, int height) {
    }

    public static void onInitInkGPU(boolean ink, boolean light) {
    }

    public static void ripple(float[] field, int textureWidth, int textureHeight, int meshWidth, int meshHeight, float x, float y, float intensity) {
        // x and y are mesh coordinates around the mesh centre.
        int column = meshWidth / 2 + Math.round(x);
        int row = meshHeight / 2 + Math.round(y);
        if (column >= 0 && column < meshWidth && row >= 0 && row < meshHeight) {
            field[column * meshHeight + row] += intensity;
        }
    }

    public static int move(float[] field, float[] heights, int stepX, int stepY, int width, int height, int meshWidth, int meshHeight, boolean isTablet, float damping, float scale) {
        float peak = 0.0F;
        for (int i = 0; i < field.length && i < heights.length; i++) {
            field[i] *= damping;
            heights[i] = field[i];
            peak = Math.max(peak, Math.abs(field[i]));
        }
        return peak < STILL ? 1 : 0;
    }

    public static void onTouch(int x, int y, int action, float pressure) {
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            inkValue++;
        }
    }

    public static void clearInkValue() {
        inkValue = 0;
    }

    public static int getClearInkValue() {
        return inkValue;
    }

    public static void onDraw(float[] vertices, float[] normals, short[] indices, int vertexCount, int normalCount, int indexCount, float[] mvpMatrix, int textureWidth, int textureHeight, int centerX, int centerY, float waveFactor, float waveSpeed, float scaleX, float scaleY, float red, float green, float blue, int mode, float hoverIntensity, float hoverRadius, float rippleRadius) {
    }
}
