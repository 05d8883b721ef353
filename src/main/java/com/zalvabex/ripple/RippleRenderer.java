/*
 * Drives a touch-driven water-ripple effect on a GLSurfaceView and hands the simulation and
 * drawing to WaterRippleBridge. The constructor picks mesh and camera constants from the display
 * size, allocates the simulation arrays and loads the reflection bitmap. onSurfaceChanged decides
 * the orientation, sets the view size, builds the MVP matrix and resets drawCount to zero, so the
 * next onDrawFrame reinitialises the ink state. Each frame draws the mesh; from the second frame
 * on it also advances the height field and rebuilds normals, and it drops to render-on-dirty when
 * WaterRippleBridge.move reports nonzero and no timestamped ripple came for 1600 ms. onTouch maps
 * screen touches into mesh coordinates and turns them into ripples, ink touches and sounds. show
 * loads the sound pool, the sound setting and Def.MODE, which decides the branches onTouch and
 * onDrawFrame take.
 */
package com.zalvabex.ripple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvabex.common.LogUtil;
import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.common.settings.SoundActivity;
import com.zalvabex.galaxy.ConfigActivity;
import com.zalvabex.galaxy.R;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RippleRenderer implements GLSurfaceView.Renderer {

    /**
     * Upper bound for hoverIntensity, which each hover move raises by 0.01; starting from 0.1 it
     * reaches 0.3 after 20 events.
     */
    private static final float MAX_HOVER_INTENSITY = 0.3f;
    private static final float MIN_HOVER_INTENSITY = 0.1f;
    /**
     * Initial hoverStep, the fixed intensity passed to ripple on every hover move.
     */
    private static final float MAX_HOVER_STEP = 0.06f;
    /**
     * Cap for hoverRadius, which grows by 1 per hover move from 5, so it is reached after 35
     * events.
     */
    private static final float MAX_HOVER_RADIUS = 40.0f;
    private static final float MIN_HOVER_RADIUS = 5.0f;
    /**
     * Starting value of dampingA, which every updateWaters call passes to WaterRippleBridge.move.
     */
    private static final float INITIAL_DAMPING_A = 0.94f;
    private static final float DAMPING_C = 0.96f;
    private static final float DAMPING_D = 0.99f;
    /**
     * Idle time since the last timestamped ripple after which stopRenderingIfIdle switches to
     * RENDERMODE_WHEN_DIRTY and clears the water, and after which a hover move may enable hover.
     */
    private static final long RENDER_TIMEOUT_MS = 1600L;
    final int MODE_RIPPLE;
    final int MODE_LIGHT;
    private static final String TAG = "CircleUnlockRippleRenderer";
    private static final float DEFAULT_RIPPLE_RADIUS = 40.0f;
    private static final float DEFAULT_HOVER_INTENSITY = 0.1f;
    private static final float DEFAULT_HOVER_RADIUS = 5.0f;
    /**
     * Reference surface size for onSurfaceChanged: a landscape surface exactly 720 high gets its
     * view height capped at 752.
     */
    private static final int REFERENCE_WIDTH = 752;
    private static final int REFERENCE_HEIGHT = 720;

    /**
     * Counts constructed renderers; onDrawFrame takes the off-screen ink touch path only when it
     * is exactly 1.
     */
    private static int instanceCount;

    int[] intBufferA;
    int[] intBufferB;
    View parentView;
    Context context;
    /**
     * While notifiedListener differs from listener, each onDrawFrame posts a listener runnable.
     */
    RippleListener notifiedListener;
    RippleListener listener;
    /**
     * When true, drag sounds and the long-press release ripple are skipped; reset clears it.
     */
    boolean dragLocked;

    /**
     * Orientation-adjusted surface size set by onSurfaceChanged; the touch mapping divides by it,
     * which works because onTouch ignores events until a frame has been drawn after the surface
     * was sized.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Display size from DisplayMetrics; it selects the preset in setupDisplayParams and is the
     * view size fallback when useRealScreen is false.
     */
    int windowWidth;
    int windowHeight;
    float offsetX;
    float offsetY;
    /**
     * Passed unchanged to WaterRippleBridge.onDraw on each frame, together with scaleX and scaleY.
     */
    float waveFactor;
    float waveSpeed;
    float scaleX;
    float scaleY;
    /**
     * Coordinates recorded by postRipple and postRippleRepeat alongside the posted runnable.
     */
    float postX;
    float postY;
    /**
     * Touch position in mesh space computed by onTouch; rippleY comes from the screen x and
     * rippleX from the screen y.
     */
    float rippleX;
    float rippleY;
    /**
     * Per-orientation ripple scale; onSurfaceChanged copies one of them into currentScale, which
     * multiplies touch ripple intensities.
     */
    float landscapeScale;
    float portraitScale;
    /**
     * Per-orientation model translation applied in onSurfaceChanged; the negative Z values push
     * the mesh away from the camera, which sits at z = 1.
     */
    float landscapeOffsetX;
    float portraitOffsetX;
    float landscapeOffsetY;
    float portraitOffsetY;
    float landscapeOffsetZ;
    float portraitOffsetZ;
    float currentScale;
    /**
     * Steps passed to WaterRippleBridge.move; updateWaters also subtracts them from the mesh size
     * to get the width and height it passes.
     */
    int landscapeStepY;
    int landscapeStepX;
    int portraitStepY;
    int portraitStepX;
    /**
     * Mesh-space span across the view: a touch at the right edge maps to maxX / 2 and one at the
     * left edge to -maxX / 2, so portrait 30 gives -15 to 15.
     */
    float landscapeMaxX;
    float landscapeMaxY;
    float portraitMaxX;
    float portraitMaxY;
    /**
     * Subtracted from the touch x before scaling; every preset leaves it at 0.
     */
    float portraitCenterX;
    float landscapeCenterX;

    Bitmap bitmapOriginal;
    Bitmap bitmapWater;
    Bitmap bitmapTemp;
    /**
     * Set by setSoundResources; initSoundPool and the ACTION_DOWN branch load press, drag and
     * unlock into soundIds slots 0, 1 and 2, so setSoundResources must run before show or the
     * first touch.
     */
    private int unusedSoundResId;
    private int unlockSoundResId;
    private int dragSoundResId;
    private int pressSoundResId;

    /**
     * Set on the first ink-mode ACTION_DOWN while randomSound is on, so the colour is re-picked
     * only once.
     */
    boolean randomPicked;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL; in the ink modes,
     * updateWaters does not stop rendering while it is set.
     */
    boolean touchActive;
    private boolean touchDown;
    private float touchX;
    private float touchY;
    private float touchPressure;

    /**
     * Set by a first-touch ACTION_DOWN; while it is set, showUnlockAffordance posts nothing. Only
     * reset clears it.
     */
    private boolean firstTouched;
    /**
     * Uptime of the last ripple made with updateTimestamp true; it is the basis for the idle stop
     * and for enabling hover.
     */
    private long lastTouchTime;
    /**
     * screenOn is raised by onScreenTurnedOn and gates showUnlockAffordance; needReset makes the
     * next first touch cancel the affordance and call resetFlags.
     */
    private boolean screenOn;
    private boolean needReset;

    /**
     * Refreshed from LockscreenSettings in show; playSound and playDragSound do nothing while it
     * is false.
     */
    private boolean soundEnabled;
    private long lastDragTime;
    private int dragCount;
    private int touchCount;
    private long pressStartTime;

    /**
     * Set true in the constructor before setupDisplayParams, so a 1280x800 display gets portrait Z
     * -41.3, and onSurfaceChanged uses the surface size rather than the display size.
     */
    private boolean useRealScreen;
    private boolean jbpUpgrade;
    private boolean waterInkEnabled;
    private boolean useLcd;
    boolean landscape;
    /**
     * Height over width of bitmapOriginal, set in setBitmapOriginal; onDrawFrame divides the
     * texture width by it in portrait and multiplies the texture height by it in landscape.
     */
    private float bitmapRatio;

    /**
     * Reset to 0 by onSurfaceChanged and capped at 2 by onDrawFrame: 0 triggers ink setup and
     * makes onTouch ignore events, 1 or more lets frames advance the water, and 2 lets
     * updateWaters stop rendering.
     */
    private int drawCount;
    /**
     * Starts at -1 so that the first stream-type comparison always builds a SoundPool.
     */
    private int lastSoundMode;
    SoundPool soundPool;
    private int[] soundIds;
    private boolean randomSound;
    /**
     * Row colorIndex of this table supplies the three colour components passed to onDraw;
     * colorIndex 0 with ink disabled means no ink mode.
     */
    private float[][] colorTable;
    private int colorIndex;
    private Random random;
    float affordanceX;
    float affordanceY;

    private int moveStatus;
    /**
     * meshWidth x meshHeight is the simulation grid of pixelCount cells, and gridWidth x
     * gridHeight is the render grid, 4 smaller on each axis; the 104 mesh gives 100 x 100 = 10000
     * vertices, so vertices and normals hold 30000 floats each.
     */
    private int meshWidth;
    private int meshHeight;
    private int textureWidth;
    private int textureHeight;
    private int gridWidth;
    private int gridHeight;
    private int pixelCount;
    private int gridCount;
    private float[] heightField;
    private float[] rippleField;
    private float[] velocityField;
    private float[] tempField;
    private float[] dampField;
    private float[] dampTemp;
    private float[] vertices;
    private float[] normals;
    private short[] indices;
    private float[] viewMatrix;
    private float[] projectionMatrix;
    private float[] modelMatrix;
    private float[] mvpMatrix;

    private float lastTouchX;
    private float lastTouchY;
    private int moveDistance;
    /**
     * Set to 2 when more than one pointer is down, then cleared in the same call while the last
     * touch point is re-anchored, so a pointer jump adds no drag distance.
     */
    private int pointerFlag;
    private long pressDuration;
    private int referenceWidth;
    private int referenceHeight;

    /**
     * Hover state sent to onDraw each frame; it grows on hover moves and is reset by every
     * setHoverEnable call.
     */
    private float hoverIntensity;
    private float hoverRadius;
    private float rippleRadius;
    private float hoverStep;
    private boolean hoverEnabled;

    private float maxScale;
    /**
     * In the ink modes, onTouch removes and re-sends message 1001 with an 800 ms delay on each
     * touch, so it fires 800 ms after the last one.
     */
    private Handler handler;
    /**
     * Pending affordance runnable; at most one is posted because showUnlockAffordance cancels the
     * previous one first.
     */
    Runnable defaultRunnable;
    private Bitmap pendingBitmap;
    /**
     * Shared by postRipple and postRippleRepeat and created only once, so the first call fixes its
     * type, intensity and interval for all later posts.
     */
    Runnable rippleRunnable;
    /**
     * Pixel distance a drag must exceed before it emits another ripple; dragDistance starts as a
     * copy of it.
     */
    double baseDragDistance;
    double dragDistance;
    int maxDragRate;
    int maxDragCount;
    private int animStep;

    private float dampingA;
    private float dampingB;

    /**
     * Order matters here: the bridge class is loaded before any bridge call, and the display size
     * is read before setupDisplayParams. That method sets pixelCount and gridCount, which
     * initWaters needs to size the arrays. setBackground comes last, so the bitmaps go to the
     * bridge after setup. parentView must be a GLSurfaceView, because ripple and
     * stopRenderingIfIdle cast it.
     */
    public RippleRenderer(Context context, View parentView) {
        initialized = true;

        jbpUpgrade = false;
        waterInkEnabled = false;
        useLcd = true;
        colorTable = null;
        colorIndex = 0;

        baseDragDistance = 150.0D;

        needReset = true;
        screenOn = false;
        soundPool = null;
        soundIds = null;
        lastSoundMode = -1;
        random = new Random();

        handler = new RippleHandler(this);

        this.MODE_RIPPLE = 0;
        this.MODE_LIGHT = 1;

        touchActive = false;

        referenceWidth = REFERENCE_WIDTH;
        referenceHeight = REFERENCE_HEIGHT;

        this.context = context;
        ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        // Passes the APK path, the native library directory and the class loader from
        // ApplicationInfo to the bridge.
        WaterRippleBridge.loadNativeClass(applicationInfo.sourceDir, applicationInfo.nativeLibraryDir, this.context.getClassLoader());
        this.moveStatus = 0;
        this.meshWidth = 0;
        this.meshHeight = 0;
        this.textureWidth = 0;
        this.textureHeight = 0;
        this.gridWidth = 0;
        this.gridHeight = 0;
        this.pixelCount = 0;
        this.gridCount = 0;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.heightField = null;
        this.rippleField = null;
        this.velocityField = null;
        // Empty placeholders until initWaters replaces them with arrays sized for the mesh.
        this.tempField = new float[0];
        this.dampField = new float[0];
        this.dampTemp = new float[0];
        this.vertices = new float[0];
        this.normals = new float[0];
        this.indices = new short[0];
        this.intBufferA = new int[0];
        this.intBufferB = new int[0];
        this.viewMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.touchX = 0.0F;
        this.touchY = 0.0F;
        this.touchPressure = 0.5F;
        this.touchDown = false;
        this.bitmapRatio = 0.0F;
        hoverIntensity = DEFAULT_HOVER_INTENSITY;
        hoverRadius = DEFAULT_HOVER_RADIUS;
        rippleRadius = DEFAULT_RIPPLE_RADIUS;
        hoverStep = MAX_HOVER_STEP;
        hoverEnabled = false;
        lastTouchTime = 0L;
        landscape = false;
        dampingA = INITIAL_DAMPING_A;
        dampingB = 0.99F;
        this.lastDragTime = 0L;
        this.dragCount = 0;
        this.touchCount = 0;
        this.maxScale = 1.5F;
        this.waveFactor = 0.93F;
        this.waveSpeed = 0.13F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.bitmapOriginal = null;
        this.bitmapWater = null;
        this.bitmapTemp = null;
        this.postX = 0.0F;
        this.postY = 0.0F;
        this.rippleX = 0.0F;
        this.rippleY = 0.0F;
        this.landscapeScale = 0.5F;
        this.portraitScale = 1.0F;
        this.landscapeOffsetX = 0.0F;
        this.portraitOffsetX = 0.0F;
        this.landscapeOffsetY = 0.0F;
        this.portraitOffsetY = 0.0F;
        // These defaults are overwritten by setupDisplayParams, whose every branch sets the
        // scales, offsets, steps and spans.
        this.portraitOffsetZ = -44.0F;
        this.landscapeOffsetZ = -23.0F;
        this.landscapeStepY = 1;
        this.landscapeStepX = 16;
        this.portraitStepY = 16;
        this.portraitStepX = 1;
        this.landscapeMaxX = 45.0F;
        this.landscapeMaxY = 25.0F;
        this.portraitMaxX = 25.0F;
        this.portraitMaxY = 46.0F;
        this.portraitCenterX = 0.0F;
        this.landscapeCenterX = 0.0F;
        this.currentScale = 1.0F;
        this.windowWidth = 0;
        this.windowHeight = 0;
        this.lastTouchX = 0.0F;
        this.lastTouchY = 0.0F;
        this.dragDistance = this.baseDragDistance;
        this.moveDistance = 0;
        this.pointerFlag = 0;

        this.pressDuration = 0L;
        this.pressStartTime = 0L;
        this.maxDragRate = 5;
        this.maxDragCount = 10;

        this.drawCount = 0;
        this.animStep = 0;
        this.soundEnabled = true;
        this.useRealScreen = false;
        this.affordanceX = 0.0F;
        this.affordanceY = 0.0F;

        LogUtil.logWarning(TAG, "CircleUnlockRippleRenderer Constructor");

        this.useRealScreen = true;
        this.parentView = parentView;
        jbpUpgrade = this.context.getResources().getBoolean(R.bool.config_is_JBP_Upgrade);
        waterInkEnabled = this.context.getResources().getBoolean(R.bool.config_isWaterInkEnabled);
        useLcd = this.context.getResources().getBoolean(R.bool.config_isWaterInkLCD);
        LogUtil.logWarning(TAG, "is_JBP_Upgrade = " + jbpUpgrade);
        LogUtil.logWarning(TAG, "isInkEnable = " + waterInkEnabled);
        LogUtil.logWarning(TAG, "isUseLCD = " + useLcd);

        if (useLcd) {
            this.colorTable = Def.LCD_COLORS;
        } else {
            this.colorTable = Def.DEFAULT_COLORS;
        }

        // The display metrics of the default display give the size that picks the preset below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        this.windowWidth = displayMetrics.widthPixels;
        this.windowHeight = displayMetrics.heightPixels;

        setupDisplayParams();
        initWaters();
        this.drawCount = 0;
        // pendingBitmap is still null at this point, so only the reflection bitmap is decoded;
        // checkBitmaps on the first frame tries again while bitmapOriginal is null.
        setBackground(true);
        instanceCount++;
    }

    /**
     * Starts a ripple at mesh coordinates (x, y) by passing rippleField and the mesh and texture
     * sizes to WaterRippleBridge.ripple, and forces continuous rendering so the wave animates.
     * Hover ripples pass updateTimestamp false, so hovering does not postpone the idle stop.
     */
    void ripple(float x, float y, float intensity, boolean updateTimestamp) {
        if (updateTimestamp) {
            lastTouchTime = SystemClock.uptimeMillis();
        }

        LogUtil.logWarning(TAG, "ripple(), mx = " + x + ", my = " + y + ", intensity = " + intensity);
        ((GLSurfaceView) parentView).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        WaterRippleBridge.ripple(rippleField, textureWidth, textureHeight, meshWidth, meshHeight, x, y, intensity);
    }

    /**
     * Plays the given soundIds slot at the settings volume, then runs a DragSoundRunnable at once
     * on the calling thread with the returned stream id minus one.
     */
    private void playDragSound(int soundIndex) {
        if (soundEnabled && soundPool != null) {
            LogUtil.logDebug("sound", "playDragSound, i: " + soundIndex);
            int soundId = soundIds[soundIndex];
            float volume = SoundActivity.getSoundVolume(context);
            int streamId = soundPool.play(soundId, volume, volume, 0, 0, 1.0F);
            new DragSoundRunnable(this, streamId - 1).run();
        }
    }

    // The field of view is used as given, without conversion from degrees.
    private void setPerspective(float[] dstMatrix, float fov, float aspect, float zNear, float zFar) {
        // tan(0.5 * (PI - fov)) equals cot(fov / 2), the focal scale of a perspective projection;
        // the matrix is column-major, with -1 at index 11 for the perspective divide.
        float f = (float) Math.tan(0.5 * (Math.PI - fov));
        float range = zNear - zFar;
        Arrays.fill(dstMatrix, 0.0F);
        dstMatrix[0] = f / aspect;
        dstMatrix[5] = f;
        dstMatrix[10] = zFar / range;
        dstMatrix[11] = -1.0F;
        // With the near 0.1 and far 500 that onSurfaceChanged passes, range is -499.9, index 10 is
        // about -1.0002 and index 14 is about -0.1.
        dstMatrix[14] = (zNear * zFar) / range;
        dstMatrix[15] = 0.0F;
    }

    private void playSound(int soundIndex) {
        if (soundEnabled && soundPool != null) {
            // Slot 2, the unlock sound, plays at 80% of the settings volume, so 0.5 becomes 0.4.
            float volume = soundIndex == 2 ? SoundActivity.getSoundVolume(context) * 0.8F : SoundActivity.getSoundVolume(context);
            soundPool.play(soundIds[soundIndex], volume, volume, 0, 0, 1.0F);
        }
    }

    /**
     * Uses pendingBitmap only if it is not recycled, decodes the reflection map when loadWater is
     * set, then uploads both current bitmaps. Any exception is printed and swallowed, so a failed
     * decode or upload does not reach the caller.
     */
    private void setBackground(boolean loadWater) {
        LogUtil.logWarning(TAG, "setBackground");
        try {
            Bitmap bmp = null;
            if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                bmp = pendingBitmap;
            }

            if (bmp != null) {
                // setBitmapOriginal recycles the previous original if it is a different bitmap.
                setBitmapOriginal(bmp);
            }

            if (loadWater) {
                Resources resources = parentView.getResources();
                setBitmapWater(BitmapFactory.decodeResource(resources, R.drawable.reflectionmap));
            }

            uploadBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches reset intensity and radius to their defaults, so each enable starts the hover
     * growth again from 0.1 and 5; only the flag differs.
     */
    private void setHoverEnable(boolean enable) {
        if (enable) {
            LogUtil.logWarning("Fresnel", "setHoverEnable is true");
            hoverIntensity = DEFAULT_HOVER_INTENSITY;
            hoverRadius = DEFAULT_HOVER_RADIUS;
            hoverEnabled = true;
        } else {
            LogUtil.logWarning("Fresnel", "setHoverEnable is false");
            hoverIntensity = DEFAULT_HOVER_INTENSITY;
            hoverRadius = DEFAULT_HOVER_RADIUS;
            hoverEnabled = false;
        }
    }

    private void loadSoundSetting() {
        soundEnabled = LockscreenSettings.isSoundAvailable(parentView.getContext());
    }

    /**
     * Must run after setupDisplayParams: the fields are sized per mesh cell (pixelCount) and the
     * vertex buffers per render vertex (gridCount * 3). The indices hold two triangles per grid
     * quad, so the 100 x 100 grid needs 99 * 99 * 6 = 58806 shorts, and its 10000 vertex indices
     * fit in a short.
     */
    private void initWaters() {
        LogUtil.logWarning(TAG, "initWaters");
        vertices = new float[gridCount * 3];
        indices = new short[(gridWidth - 1) * (gridHeight - 1) * 6];
        heightField = new float[pixelCount];
        rippleField = new float[pixelCount];
        velocityField = new float[pixelCount];
        tempField = new float[pixelCount];
        dampField = new float[pixelCount];
        dampTemp = new float[pixelCount];
        normals = new float[gridCount * 3];

        // Hands the newly allocated vertices and indices arrays to the bridge with the grid and
        // texture sizes, before the fields are zeroed.
        WaterRippleBridge.initWaters(vertices, indices, gridCount, textureHeight, textureWidth, gridHeight, gridWidth);

        Arrays.fill(heightField, 0.0F);
        Arrays.fill(rippleField, 0.0F);
        Arrays.fill(velocityField, 0.0F);
        Arrays.fill(tempField, 0.0F);
        Arrays.fill(dampField, 0.0F);
        Arrays.fill(dampTemp, 0.0F);
        Arrays.fill(normals, 0.0F);
    }

    /**
     * Reloads both bitmaps if either one is missing; onDrawFrame calls it on the first frame after
     * a surface change.
     */
    private void checkBitmaps() {
        if (bitmapWater == null || bitmapOriginal == null) {
            if (bitmapWater == null) {
                LogUtil.logWarning(TAG, "bitmapWater == null");
            }
            if (bitmapOriginal == null) {
                LogUtil.logWarning(TAG, "bitmapOriginal == null");
            }
            setBackground(true);
        }
    }

    /**
     * Advances the simulation through WaterRippleBridge.move with orientation-specific steps, and
     * passes the mesh size inset by those steps; in portrait with the presets, 104 - 4 = 100 wide
     * and 104 - 21 = 83 high.
     */
    private void updateWaters() {
        int stepY;
        int stepX;
        int width;
        int height;

        if (landscape) {
            stepY = landscapeStepY;
            stepX = landscapeStepX;
            width = meshWidth - landscapeStepX;
            height = meshHeight - landscapeStepY;
        } else {
            stepY = portraitStepY;
            stepX = portraitStepX;
            width = meshWidth - portraitStepX;
            height = meshHeight - portraitStepY;
        }

        int rtn = WaterRippleBridge.move(
                rippleField, heightField,
                stepX, stepY, width, height,
                meshWidth, meshHeight, true, dampingA, 0.5F);

        // The stop check waits until drawCount reaches 2, and in the ink modes it also waits until
        // the touch is released.
        if (rtn != 0) {
            moveStatus = 0;
            if (drawCount >= 2) {
                if (Def.MODE == RippleMode.RIPPLE_WITH_INK || Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
                    if (!touchActive) {
                        stopRenderingIfIdle();
                    }
                } else {
                    stopRenderingIfIdle();
                }
            }
        } else {
            moveStatus = 0;
        }

        // Normals are stored per render vertex at (x * gridHeight + y) * 3. Each vertex takes
        // three height samples from the mesh inset by two cells, at index row * meshWidth +
        // column. At x = 0, y = 0 these are 210, 209 and 106; at x = 99, y = 99 the largest is 101
        // * 104 + 101 = 10605, below pixelCount 10816.
        for (int y = 0; y < gridHeight; ++y) {
            for (int x = 0; x < gridWidth; ++x) {
                int baseIdx = (x * gridHeight + y) * 3;

                normals[baseIdx + 0] = heightField[(x + 2) * meshWidth + y + 2];
                normals[baseIdx + 1] = heightField[(x + 2) * meshWidth + y + 1];
                normals[baseIdx + 2] = heightField[(x + 1) * meshWidth + y + 2];

                // y - 7 > 0 means y is at least 8, which keeps the y - 7 and y - 6 offsets at 1 or
                // more.
                if (y - 7 > 0) {
                    normals[baseIdx + 0] += velocityField[(x + 2) * meshWidth + y - 6];
                    normals[baseIdx + 1] += velocityField[(x + 2) * meshWidth + y - 7];
                    normals[baseIdx + 2] += velocityField[(x + 1) * meshWidth + y - 6];

                    normals[baseIdx + 0] += dampField[(x + 2) * meshWidth + y - 6];
                    normals[baseIdx + 1] += dampField[(x + 2) * meshWidth + y - 7];
                    normals[baseIdx + 2] += dampField[(x + 1) * meshWidth + y - 6];
                }
            }
        }
    }

    /**
     * Removes the pending affordance runnable and nulls it, so the next showUnlockAffordance
     * creates a new one.
     */
    private void cancelDefaultRunnable() {
        if (defaultRunnable != null) {
            LogUtil.logWarning(TAG, "mDefaultRunnable isn't null, mParent.removeCallbacks(mDefaultRunnable)");
            parentView.removeCallbacks(defaultRunnable);
            defaultRunnable = null;
        }
    }

    /**
     * Clears screenOn, so the affordance is not shown until the next onScreenTurnedOn.
     */
    final void resetFlags() {
        needReset = false;
        screenOn = false;
    }

    /**
     * Matches a display size in either orientation. Every branch uses a 104 x 104 mesh, a 50 x 50
     * texture and a 100 x 100 grid; only the scales, Z offsets, steps and spans differ. pixelCount
     * ends as 104 * 104 = 10816.
     */
    private void setupDisplayParams() {
        if (windowWidth == 720 && windowHeight == 1280 || windowWidth == 1280 && windowHeight == 720) {
            this.meshWidth = 104;
            this.meshHeight = 104;
            this.textureWidth = 50;
            this.textureHeight = 50;
            this.gridWidth = this.meshWidth - 4;
            this.gridHeight = this.meshHeight - 4;
            this.gridCount = this.gridWidth * this.gridHeight;
            landscapeScale = 0.7F;
            portraitScale = 1.0F;
            portraitOffsetX = 0.0F;
            landscapeOffsetX = 0.0F;
            portraitOffsetY = 0.0F;
            landscapeOffsetY = 0.0F;
            portraitOffsetZ = -43.05F;
            landscapeOffsetZ = -23.8F;
            landscapeStepY = 3;
            landscapeStepX = 21;
            portraitStepY = 21;
            portraitStepX = 4;
            this.landscapeMaxX = 45.0F;
            this.landscapeMaxY = 25.0F;
            this.portraitMaxX = 30.0F;
            this.portraitMaxY = 46.0F;
            this.portraitCenterX = 0.0F;
            this.landscapeCenterX = 0.0F;
        }
        else if (windowWidth == 540 && windowHeight == 960 || windowWidth == 960 && windowHeight == 540) {
            this.meshWidth = 104;
            this.meshHeight = 104;
            this.textureWidth = 50;
            this.textureHeight = 50;
            this.gridWidth = this.meshWidth - 4;
            this.gridHeight = this.meshHeight - 4;
            this.gridCount = this.gridWidth * this.gridHeight;
            landscapeScale = 0.6F;
            portraitScale = 0.9F;
            portraitOffsetX = 0.0F;
            landscapeOffsetX = 0.0F;
            portraitOffsetY = 0.0F;
            landscapeOffsetY = 0.0F;
            portraitOffsetZ = -43.05F;
            landscapeOffsetZ = -23.8F;
            landscapeStepY = 3;
            landscapeStepX = 21;
            portraitStepY = 21;
            portraitStepX = 4;
            this.landscapeMaxX = 45.0F;
            this.landscapeMaxY = 25.0F;
            this.portraitMaxX = 30.0F;
            this.portraitMaxY = 46.0F;
            this.portraitCenterX = 0.0F;
            this.landscapeCenterX = 0.0F;
        }
        else if (windowWidth == 1280 && windowHeight == 800 || windowWidth == 800 && windowHeight == 1280) {
            this.meshWidth = 104;
            this.meshHeight = 104;
            this.textureWidth = 50;
            this.textureHeight = 50;
            this.gridWidth = this.meshWidth - 4;
            this.gridHeight = this.meshHeight - 4;
            this.gridCount = this.gridWidth * this.gridHeight;
            landscapeScale = 0.7F;
            portraitScale = 1.0F;
            portraitOffsetX = 0.0F;
            landscapeOffsetX = 0.0F;
            portraitOffsetY = 0.0F;
            landscapeOffsetY = 0.0F;
            // The constructor sets useRealScreen before this runs, so this preset takes -41.3.
            if (!this.useRealScreen) {
                portraitOffsetZ = -43.05F;
            } else {
                portraitOffsetZ = -41.3F;
            }
            landscapeOffsetZ = -24.933F;
            landscapeStepY = 3;
            landscapeStepX = 21;
            portraitStepY = 19;
            portraitStepX = 4;
            this.landscapeMaxX = 48.0F;
            this.landscapeMaxY = 27.0F;
            this.portraitMaxX = 30.0F;
            this.portraitMaxY = 46.0F;
            this.portraitCenterX = 0.0F;
            this.landscapeCenterX = 0.0F;
        }
        else if (windowWidth == 480 && windowHeight == 800 || windowWidth == 800 && windowHeight == 480) {
            // This branch leaves the center offsets at the constructor's 0.
            this.meshWidth = 104;
            this.meshHeight = 104;
            this.textureWidth = 50;
            this.textureHeight = 50;
            this.gridWidth = this.meshWidth - 4;
            this.gridHeight = this.meshHeight - 4;
            this.gridCount = this.gridWidth * this.gridHeight;
            landscapeScale = 0.6F;
            portraitScale = 0.85F;
            portraitOffsetX = 0.0F;
            landscapeOffsetX = 0.0F;
            portraitOffsetY = 0.0F;
            landscapeOffsetY = 0.0F;
            portraitOffsetZ = -43.05F;
            landscapeOffsetZ = -23.8F;
            landscapeStepY = 3;
            landscapeStepX = 21;
            portraitStepY = 21;
            portraitStepX = 4;
            this.landscapeMaxX = 45.0F;
            this.landscapeMaxY = 25.0F;
            this.portraitMaxX = 28.0F;
            this.portraitMaxY = 45.0F;
        } else {
            this.meshWidth = 104;
            this.meshHeight = 104;
            this.textureWidth = 50;
            this.textureHeight = 50;
            this.gridWidth = this.meshWidth - 4;
            this.gridHeight = this.meshHeight - 4;
            this.gridCount = this.gridWidth * this.gridHeight;
            landscapeScale = 0.7F;
            portraitScale = 1.0F;
            portraitOffsetX = 0.0F;
            landscapeOffsetX = 0.0F;
            portraitOffsetY = 0.0F;
            landscapeOffsetY = 0.0F;
            portraitOffsetZ = -43.05F;
            landscapeOffsetZ = -23.8F;
            landscapeStepY = 3;
            landscapeStepX = 21;
            portraitStepY = 21;
            portraitStepX = 4;
            this.landscapeMaxX = 45.0F;
            this.landscapeMaxY = 25.0F;
            this.portraitMaxX = 30.0F;
            this.portraitMaxY = 46.0F;
            this.portraitCenterX = 0.0F;
            this.landscapeCenterX = 0.0F;
        }

        this.pixelCount = this.meshWidth * this.meshHeight;
    }

    /**
     * Uses the timestamp of the last timestamped ripple; after 1600 ms it switches to on-demand
     * rendering and zeroes every field, so the next frame is flat.
     */
    private void stopRenderingIfIdle() {
        long elapsed = SystemClock.uptimeMillis() - lastTouchTime;
        if (elapsed > RENDER_TIMEOUT_MS) {
            ((GLSurfaceView) parentView).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            LogUtil.logWarning(TAG, "RENDERMODE_WHEN_DIRTY!!!, differTime = " + elapsed);
            clearRipple();
        }
    }

    /**
     * A stored colour of 9 picks a random colour from 1 to 8 and sets randomSound; colour 0 or
     * disabled ink selects a mode without ink. jbpUpgrade chooses between the RIPPLE_ONLY and
     * RIPPLE_LIGHT families. Def.MODE is static, so every renderer reads the same value.
     */
    private void loadMode() {
        colorIndex = ConfigActivity.getInkColor(context);
        if (colorIndex == 9) {
            colorIndex = new Random().nextInt(8) + 1;
            randomSound = true;
        }
        if (!jbpUpgrade) {
            if (!waterInkEnabled || colorIndex == 0) {
                Def.MODE = RippleMode.RIPPLE_LIGHT;
            } else {
                Def.MODE = RippleMode.RIPPLE_LIGHT_WITH_INK;
            }
        } else {
            if (!waterInkEnabled || colorIndex == 0) {
                Def.MODE = RippleMode.RIPPLE_ONLY;
            } else {
                Def.MODE = RippleMode.RIPPLE_WITH_INK;
            }
        }
        LogUtil.logWarning(TAG, "Def.MODE = " + Def.MODE);
    }

    /**
     * Rebuilds the pool when none exists or the stream type changed since it was built, releasing
     * the old one first; the pool allows up to 10 streams at once.
     */
    private void initSoundPool() {
        int soundMode = SoundActivity.getStreamType(context);
        if (soundPool == null || soundMode != lastSoundMode) {
            LogUtil.logWarning(TAG, "show mSoundPool is null");
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(10, soundMode, 0);
            soundIds = new int[3];
            soundIds[0] = soundPool.load(context, pressSoundResId, 1);
            soundIds[1] = soundPool.load(context, dragSoundResId, 1);
            soundIds[2] = soundPool.load(context, unlockSoundResId, 1);
            lastSoundMode = soundMode;
        }
    }

    private void uploadBitmaps() {
        WaterRippleBridge.transferBitmapFunc1(bitmapOriginal);
        WaterRippleBridge.transferBitmapFunc2(bitmapWater);
    }

    public void playUnlockSound() {
        if (SoundActivity.isUnlockSoundEnabled(context)) {
            playSound(2);
        }
    }

    public void setSoundResources(int pressSoundResId, int dragSoundResId, int unlockSoundResId, int unusedSoundResId) {
        this.pressSoundResId = pressSoundResId;
        this.dragSoundResId = dragSoundResId;
        this.unlockSoundResId = unlockSoundResId;
        this.unusedSoundResId = unusedSoundResId;
    }

    /**
     * Only acts after onScreenTurnedOn and before any first-touch press. The centre uses integer
     * division of the bounds, so a width of 201 from left 100 gives 100 + 100 = 200.
     */
    public void showUnlockAffordance(long delay, Rect bounds) {
        LogUtil.logWarning(TAG, "showUnlockAffordance()");
        LogUtil.logWarning(TAG, "calledIsScreenTurnedOn = " + screenOn);

        cancelDefaultRunnable();
        if (screenOn && !firstTouched) {
            this.affordanceX = bounds.left + (bounds.right - bounds.left) / 2;
            this.affordanceY = bounds.top + (bounds.bottom - bounds.top) / 2;

            if (defaultRunnable == null) {
                LogUtil.logWarning(TAG, "mDefaultRunnable,  new Runnable()!!!");
                defaultRunnable = new AffordanceRunnable(this);
            }

            LogUtil.logWarning(TAG, "mDefaultRunnable, postDelayed()!!!");
            parentView.postDelayed(defaultRunnable, delay);
        }
    }

    /**
     * The stored bitmap is used at once by setBackground, which also reloads the reflection
     * bitmap.
     */
    public void setPendingBitmap(Bitmap bitmap) {
        pendingBitmap = bitmap;
        setBackground(true);
    }

    public void cancelRunnable(View parentView) {
        parentView.removeCallbacks(rippleRunnable);
    }

    /**
     * The intensity is used only when the runnable is first created; later calls reuse it and
     * change only postX, postY and the delay.
     */
    public void postRipple(View parentView, float x, float y, long delay, float intensity) {
        postX = x;
        postY = y;
        if (rippleRunnable == null) {
            rippleRunnable = new RippleRunnable(this, intensity);
        }
        parentView.postDelayed(rippleRunnable, delay);
    }

    public void setListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setDragLocked(boolean locked) {
        dragLocked = locked;
    }

    /**
     * Always returns false. It ignores events until a frame has been drawn since the last surface
     * change, maps the touch into mesh space, and in the ink modes forwards it to the bridge, then
     * handles down, move, up, cancel and hover.
     */
    public boolean onTouch(View v, MotionEvent event, boolean isFirstTouch) {
        LogUtil.logWarning(TAG, "event  action: " + event.getAction() + ", view = " + v
                + ", src = " + String.format("%x", event.getSource()));

        if (drawCount == 0) {
            LogUtil.logWarning(TAG, "drawCount == 0 Touch Return");
            return false;
        }

        // A first touch after a screen-on or reset cancels the pending affordance and clears the
        // flags, so this runs once per reset.
        if (needReset && isFirstTouch) {
            LogUtil.logWarning(TAG, "isFirstTouched is true");
            cancelDefaultRunnable();
            resetFlags();
        }

        this.touchX = event.getX();
        this.touchY = event.getY();

        if (Def.MODE == RippleMode.RIPPLE_WITH_INK || Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 800L);
            if (randomSound && event.getAction() == MotionEvent.ACTION_DOWN && !randomPicked) {
                randomPicked = true;
                colorIndex = random.nextInt(8) + 1;
            }
        }

        if (event.getPointerCount() > 1) {
            pointerFlag = 2;
        }

        if (pointerFlag > 1) {
            pointerFlag = 0;
            lastTouchX = touchX;
            lastTouchY = touchY;
        }

        // Portrait example with a 720 x 1280 view and a touch at (540, 320): rippleY = (540 - 360)
        // * 30 / 720 = 7.5, and rippleX = -(1280 - 320 - 640) * 46 / 1280 = -11.5, so the top half
        // of the screen maps to negative rippleX.
        if (landscape) {
            rippleY = touchX - viewWidth / 2.0F - landscapeCenterX;
            rippleY *= landscapeMaxX / viewWidth;
            rippleX = viewHeight - touchY - viewHeight / 2.0F;
            rippleX = -rippleX * (landscapeMaxY / viewHeight);
        } else {
            rippleY = touchX - viewWidth / 2.0F - portraitCenterX;
            rippleY *= portraitMaxX / viewWidth;
            rippleX = viewHeight - touchY - viewHeight / 2.0F;
            rippleX = -rippleX * (portraitMaxY / viewHeight);
        }

        if (Def.MODE == RippleMode.RIPPLE_WITH_INK || Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
            float pressure = event.getPressure();
            // Pressure is clamped to at most 1 before it reaches the bridge.
            if (pressure >= 1.0D) {
                pressure = 1.0F;
            }

            // A cancel is first sent to the bridge as an up. If the bridge's clear-ink value is 0,
            // the gesture restarts as a new press with a bridge down, a ripple and the press
            // sound. Otherwise the original action is forwarded.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                WaterRippleBridge.onTouch((int) touchX, (int) touchY, MotionEvent.ACTION_UP, pressure);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL && WaterRippleBridge.getClearInkValue() == 0.0) {
                LogUtil.logWarning(TAG, "ACTION_MOVE!!! Change ACTION_DOWN");
                WaterRippleBridge.onTouch((int) touchX, (int) touchY, MotionEvent.ACTION_DOWN, pressure);
                pointerFlag = 0;
                lastTouchX = touchX;
                lastTouchY = touchY;
                moveDistance = 0;
                pressStartTime = SystemClock.uptimeMillis();
                pressDuration = 0L;
                ripple(rippleX, rippleY, currentScale * 4.0F, true);
                playSound(0);
            } else {
                WaterRippleBridge.onTouch((int) touchX, (int) touchY, event.getAction(), pressure);
            }
        }

        // The down path returns early, so it skips the move, up and hover handling. The press
        // sound plays only for a first touch, and the pool is rebuilt here just as in
        // initSoundPool.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFirstTouch) {
                firstTouched = true;
            }

            setHoverEnable(false);
            touchActive = true;
            int soundMode = SoundActivity.getStreamType(context);
            if (soundPool == null || soundMode != lastSoundMode) {
                LogUtil.logWarning(TAG, "MotionEvent.ACTION_DOWN mSoundPool == null");
                if (soundPool != null) {
                    soundPool.release();
                }
                soundPool = new SoundPool(10, soundMode, 0);
                soundIds = new int[3];
                soundIds[0] = soundPool.load(context, pressSoundResId, 1);
                soundIds[1] = soundPool.load(context, dragSoundResId, 1);
                soundIds[2] = soundPool.load(context, unlockSoundResId, 1);
                lastSoundMode = soundMode;
            }

            pointerFlag = 0;
            lastTouchX = touchX;
            lastTouchY = touchY;
            moveDistance = 0;
            pressStartTime = SystemClock.uptimeMillis();
            pressDuration = 0L;
            ripple(rippleX, rippleY, currentScale * 4.0F, true);

            if (isFirstTouch) {
                playSound(0);
            }
            return false;
        }

        // Each move adds its Euclidean step truncated to an int, so a move of (3, 4) adds 5 and
        // steps under one pixel add 0. Past dragDistance (150) the counter resets and the code
        // emits a ripple at 3 times currentScale, the drag sound unless dragLocked, and a repeat
        // ripple posted after 20 ms.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setHoverEnable(false);
            touchActive = true;
            float dx = touchX - lastTouchX;
            float dy = touchY - lastTouchY;
            double distance = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D));

            moveDistance = (int) distance + moveDistance;
            lastTouchX = touchX;
            lastTouchY = touchY;

            if (moveDistance > dragDistance) {
                setHoverEnable(false);
                moveDistance = 0;
                ripple(rippleX, rippleY, 3.0F * currentScale, true);

                if (!dragLocked) {
                    playDragSound(1);
                }

                postRippleRepeat(parentView, rippleX, rippleY, 20L, 3.0F);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            setHoverEnable(false);
            touchActive = false;
            pressDuration = SystemClock.uptimeMillis() - pressStartTime;
            pointerFlag = 0;

            // A press held longer than 600 ms gives a second ripple and the press sound on
            // release, unless dragLocked is set.
            if (pressDuration > 600 && !dragLocked) {
                ripple(rippleX, rippleY, currentScale * 4.0F, true);
                playSound(0);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pointerFlag = 0;
            touchActive = false;
            setHoverEnable(false);
        }

        // Hover applies only to the light modes. It is enabled once 1600 ms have passed since the
        // last timestamped ripple, then it grows the intensity and radius up to their caps on each
        // move.
        if (Def.MODE == RippleMode.RIPPLE_LIGHT || Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                LogUtil.logWarning(TAG, "========================= ACTION_HOVER_ENTER");
            }

            if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (SystemClock.uptimeMillis() - lastTouchTime > RENDER_TIMEOUT_MS && !hoverEnabled) {
                    LogUtil.logWarning(TAG, "setHoverEnable true =======================");
                    setHoverEnable(true);
                }

                if (hoverEnabled) {
                    hoverIntensity += 0.01F;
                    hoverRadius += 1.0F;
                    if (hoverIntensity > MAX_HOVER_INTENSITY) {
                        hoverIntensity = MAX_HOVER_INTENSITY;
                    }
                    if (hoverRadius > MAX_HOVER_RADIUS) {
                        hoverRadius = MAX_HOVER_RADIUS;
                    }
                }

                ripple(rippleX, rippleY, hoverStep, false);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                LogUtil.logWarning(TAG, "ACTION_HOVER_EXIT");
            }
        }
        return false;
    }

    /**
     * Does nothing before setupDisplayParams or while the fields are smaller than pixelCount. Only
     * rippleField and heightField are checked; the others come from the same initWaters call.
     */
    public void clearRipple() {
        LogUtil.logWarning(TAG, "clearRipple");
        if (meshWidth != 0 && rippleField != null && heightField != null &&
                rippleField.length >= this.pixelCount && heightField.length >= this.pixelCount) {
            Arrays.fill(heightField, 0.0F);
            Arrays.fill(rippleField, 0.0F);
            Arrays.fill(velocityField, 0.0F);
            Arrays.fill(tempField, 0.0F);
            Arrays.fill(dampField, 0.0F);
            Arrays.fill(dampTemp, 0.0F);
            Arrays.fill(normals, 0.0F);
        }
    }

    /**
     * bitmap must be non-null, because its size is read at once. Passing the current bitmap again
     * keeps it unrecycled. A 1080 x 1920 bitmap gives a ratio of about 1.778.
     */
    public void setBitmapOriginal(Bitmap bitmap) {
        if (bitmapOriginal != null && bitmapOriginal != bitmap) {
            bitmapOriginal.recycle();
            bitmapOriginal = null;
        }
        bitmapOriginal = bitmap;
        bitmapRatio = bitmapOriginal.getHeight() / (float) bitmapOriginal.getWidth();
        LogUtil.logWarning(TAG, "bitmapOriginal.width = " + bitmapOriginal.getWidth() +
                ", bitmapOriginal.height = " + bitmapOriginal.getHeight());
    }

    /**
     * Shares rippleRunnable with postRipple, so a RepeatRippleRunnable is created only if no
     * runnable exists yet.
     */
    public void postRippleRepeat(View parentView, float x, float y, long interval, float intensity) {
        postX = x;
        postY = y;
        if (rippleRunnable == null) {
            rippleRunnable = new RepeatRippleRunnable(this, intensity, interval);
        }
        parentView.postDelayed(rippleRunnable, interval);
    }

    /**
     * Returns to the pre-touch state: flat water, no pending affordance, and the next first touch
     * treated as new.
     */
    public void reset() {
        LogUtil.logWarning(TAG, "reset");
        clearRipple();
        cancelDefaultRunnable();
        resetFlags();
        firstTouched = false;
        needReset = true;
        dragLocked = false;
    }

    /**
     * Recycles the previous reflection bitmap before storing the new one.
     */
    public void setBitmapWater(Bitmap bitmap) {
        if (bitmapWater != null) {
            bitmapWater.recycle();
            bitmapWater = null;
        }
        bitmapWater = bitmap;
    }

    /**
     * Lets showUnlockAffordance post again and makes the next first touch run the reset path.
     */
    public void onScreenTurnedOn() {
        LogUtil.logWarning(TAG, "screenTurnedOn");
        cancelDefaultRunnable();
        screenOn = true;
        needReset = true;
    }

    /**
     * Call before touches: it loads the sound pool, the sound setting and Def.MODE, then clears
     * the water and the flags.
     */
    public void show() {
        LogUtil.logWarning(TAG, "show");
        initSoundPool();
        loadSoundSetting();
        loadMode();
        clearRipple();
        resetFlags();
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        LogUtil.logDebug("Render", "onDrawFrame");
        // The first frame after a surface change checks the bitmaps and sets up the ink for this
        // view size; initInkGpu gets ink and light flags matching Def.MODE.
        if (drawCount == 0) {
            LogUtil.logWarning(TAG, "ondrawfrmae drawCount = " + drawCount);
            checkBitmaps();
            WaterRippleBridge.initInkTextures();
            WaterRippleBridge.initInkSetting(viewWidth, viewHeight);
            if (Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
                WaterRippleBridge.initInkGpu(true, true);
            } else if (Def.MODE == RippleMode.RIPPLE_LIGHT) {
                WaterRippleBridge.initInkGpu(false, true);
            } else if (Def.MODE == RippleMode.RIPPLE_WITH_INK) {
                WaterRippleBridge.initInkGpu(true, false);
            } else {
                WaterRippleBridge.initInkGpu(false, false);
            }
            if (Def.MODE == RippleMode.RIPPLE_WITH_INK || Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK) {
                WaterRippleBridge.clearInkValue();
            }
        }

        // The texture size is adjusted by bitmapRatio: with a ratio of 1.778, portrait passes
        // (int)(50 / 1.778) = 28 by 50, and landscape passes 50 by (int)(50 * 1.778) = 88.
        if (!landscape) {
            WaterRippleBridge.onDraw(vertices, normals, indices,
                    vertices.length, normals.length, indices.length, mvpMatrix,
                    (int) (textureWidth / bitmapRatio), textureHeight,
                    meshWidth / 2, meshHeight / 2, waveFactor, waveSpeed,
                    scaleX, scaleY,
                    colorTable[colorIndex][0], colorTable[colorIndex][1], colorTable[colorIndex][2],
                    1, hoverIntensity, hoverRadius, rippleRadius);
        } else {
            WaterRippleBridge.onDraw(vertices, normals, indices,
                    vertices.length, normals.length, indices.length, mvpMatrix,
                    textureWidth, (int) (textureHeight * bitmapRatio),
                    meshWidth / 2, meshHeight / 2, waveFactor, waveSpeed,
                    scaleX, scaleY,
                    colorTable[colorIndex][0], colorTable[colorIndex][1], colorTable[colorIndex][2],
                    1, hoverIntensity, hoverRadius, rippleRadius);
        }

        // The first frame after a surface change only draws; the water starts advancing on the
        // next frame.
        if (drawCount > 0) {
            updateWaters();
        }

        if (drawCount < 2) {
            ++drawCount;
        }

        // Repeats on every frame until notifiedListener matches listener. In the ink modes with a
        // single renderer, a synthetic down far off-screen goes through onTouch first, and the
        // listener runnable is delayed by 100 ms.
        if (notifiedListener != listener) {
            if ((Def.MODE == RippleMode.RIPPLE_LIGHT_WITH_INK || Def.MODE == RippleMode.RIPPLE_WITH_INK)
                    && instanceCount == 1) {
                // Feeds an off-screen touch down to the ink simulation before notifying.
                onTouch(null, MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, -10000.0F, -10000.0F,
                        1.0F, 1.0F, 0, 0.0F, 0.0F, 0, 0), false);
                parentView.postDelayed(new DelayedListenerRunnable(this), 100L);
            } else {
                parentView.post(new ListenerRunnable(this));
            }
        }
    }

    /**
     * Orientation comes from the surface: a width greater than the height means landscape. A 1280
     * x 720 landscape surface gives a 1280 x 752 view and an aspect of about 1.70; a 720 x 1280
     * portrait surface gives an aspect of 0.5625.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtil.logWarning(TAG, "onSurfaceChanged");
        LogUtil.logWarning("Render", "onSurfaceChanged");
        LogUtil.logWarning(TAG, "windowWidth = " + windowWidth + ", windowHeight = " + windowHeight +
                ", width = " + width + ", height = " + height);

        if (width > height) {
            landscape = true;
        } else {
            landscape = false;
        }

        if (landscape) {
            currentScale = landscapeScale;
            this.viewWidth = Math.max(windowWidth, windowHeight);
            this.viewHeight = Math.min(windowWidth, windowHeight);

            if (this.useRealScreen) {
                if (height == this.referenceHeight) {
                    this.viewWidth = Math.max(width, height);
                    this.viewHeight = Math.min(width, this.referenceWidth);
                } else {
                    this.viewWidth = Math.max(width, height);
                    this.viewHeight = Math.min(width, height);
                }
            }
        } else {
            currentScale = portraitScale;
            this.viewWidth = Math.min(windowWidth, windowHeight);
            this.viewHeight = Math.max(windowWidth, windowHeight);

            if (this.useRealScreen) {
                this.viewWidth = Math.min(width, height);
                this.viewHeight = Math.max(width, height);
            }
        }

        float aspectRatio = this.viewWidth / (float) this.viewHeight;

        // The camera sits at z = 1, looks at the origin, and has +y as its up direction.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        this.setPerspective(this.projectionMatrix, 45.0F, aspectRatio, 0.1F, 500.0F);

        float xOffset;
        float yOffset;
        float zOffset;

        if (landscape) {
            xOffset = landscapeOffsetX;
            yOffset = landscapeOffsetY;
            zOffset = landscapeOffsetZ;
        } else {
            xOffset = this.portraitOffsetX;
            yOffset = this.portraitOffsetY;
            zOffset = this.portraitOffsetZ;
        }

        // The result is projection * view * model * translation; the clone gives multiplyMM a
        // separate input, because the result array is also one of its operands.
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        Matrix.translateM(this.mvpMatrix, 0, xOffset, yOffset, zOffset);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix.clone(), 0);

        // Zeroing drawCount makes the next frame redo the ink setup, and onTouch ignores events
        // until that frame is drawn.
        drawCount = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtil.logWarning(TAG, "onSurfaceCreated");
        LogUtil.logWarning("Render", "onSurfaceCreated");
    }

    private final boolean initialized;
}
