/*
 * Draws its bitmap itself through a private Paint that blends additively via PorterDuff ADD unless
 * the configured render mode is 2. setImageResource must run before the first draw, since onDraw
 * relies on the bitmap and bounds it sets.
 */
package com.zalvabex.ripple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.zalvabex.common.settings.LockscreenSettings;
import com.zalvabex.galaxy.ConfigActivity;

public class XfermodeImageView extends ImageView {
    private static final int sdkVersion = LockscreenSettings.getSdkVersion();
    private Bitmap bitmap;
    private Rect bounds;
    private String name = "";
    private Paint paint = new Paint();
    private PorterDuff.Mode mode = PorterDuff.Mode.ADD;

    public XfermodeImageView(Context context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The destination rectangle is the bitmap's own size at the origin, so the whole bitmap is
        // drawn unscaled in the top-left corner whatever the view's size.
        canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Before API 17 the alpha is applied through the paint used in onDraw
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Returning true tells View the alpha was handled here, so the paint's alpha fades the
            // image in onDraw.
            this.paint.setAlpha(alpha);
            return true;
        }
        return super.onSetAlpha(alpha);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // With render mode 2 no transfer mode is set here, so drawing uses the paint's default
        // blending.
        if (this.mode != null && ConfigActivity.getRenderMode(getContext()) != 2) {
            this.paint.setXfermode(new PorterDuffXfermode(this.mode));
        }
        this.bounds = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }
}
