/*
 * Full-screen frame that hosts the lock screen's security challenge, either a pattern or a PIN
 * keypad, chosen from the saved security settings. show() succeeds at once when security is off or
 * the type is unknown. Otherwise it inflates the matching view into the frame, keeps the caller's
 * result in securityResult and runs a show animation. hide() runs the reverse animation, and each
 * animator is cancelled before the other starts. Touches notify an interaction callback, window
 * focus changes go to a focus callback, and a locale or orientation change rebuilds the visible
 * challenge.
 */
package com.zalvabex.security;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvabex.common.FocusCallback;
import com.zalvabex.common.FocusableView;
import com.zalvabex.common.InteractionCallback;
import com.zalvabex.common.LayoutIds;
import com.zalvabex.common.LockscreenController;
import com.zalvabex.common.LogUtil;
import com.zalvabex.common.settings.SecurityPreferenceActivity;

import group.pals.android.lib.ui.lockpattern.a_2;

public class KeyguardSecurityView extends FrameLayout implements FocusableView {
    private static final String TAG = KeyguardSecurityView.class.getSimpleName();
    /**
     * Result passed to the latest show() that put up a challenge. It is not set when show()
     * succeeds at once.
     */
    SecurityResult securityResult;
    private InteractionCallback interactCallback;
    /**
     * Copy of the last configuration seen, taken in onFinishInflate and after each change, and
     * compared to detect locale or orientation changes.
     */
    private Configuration lastConfiguration;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private FocusCallback focusCallback;
    /**
     * The challenge view now in the frame, replaced on each rebuild.
     */
    View securityView;

    public KeyguardSecurityView(final Context context) {
        super(context);
        init();
    }

    public KeyguardSecurityView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyguardSecurityView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initAnimators();
        LockscreenController.applyImmersiveFlags(this);
    }

    private void showPatternView() {
        // Clearing first keeps a single challenge view in the frame, whether shown for the first
        // time or rebuilt after a configuration change.
        removeAllViews();
        final View inflate = inflate(getContext(), LayoutIds.alp_lock_pattern_activity, null);
        final a_2 patternComparer = new a_2(getContext(), "PatternLock.compare_pattern", new PatternCompareCallback(this));
        patternComparer.a(true);
        patternComparer.a(inflate, null);
        addView(inflate);
        securityView = inflate;
    }

    private void showPincodeView() {
        removeAllViews();
        final View inflate = inflate(getContext(), LayoutIds.pincode_keyboard, null);
        new com.elvishew.pincodelock.b((ViewGroup) inflate, null, 3).a(new PincodeCallback(this));
        addView(inflate);
        securityView = inflate;
    }

    private void startShowAnimation() {
        // Both animators are cancelled before one starts, so a show and a hide never run at the
        // same time.
        this.showAnimator.cancel();
        this.hideAnimator.cancel();
        this.showAnimator.start();
    }

    private void startHideAnimation() {
        this.showAnimator.cancel();
        this.hideAnimator.cancel();
        this.hideAnimator.start();
    }

    private void initAnimators() {
        (this.showAnimator = ValueAnimator.ofFloat(new float[] { 0.0f, 0.92f })).setDuration(350L);
        this.showAnimator.addListener(new ShowAnimatorListener(this));
        this.showAnimator.addUpdateListener(new ShowAnimatorUpdateListener(this));
        (this.hideAnimator = ValueAnimator.ofFloat(new float[] { 0.92f, 0.0f })).setDuration(350L);
        this.hideAnimator.addListener(new HideAnimatorListener(this));
        this.hideAnimator.addUpdateListener(new HideAnimatorUpdateListener(this));
    }

    public void hide() {
        LogUtil.logDebug(KeyguardSecurityView.TAG, "hide().");
        this.startHideAnimation();
    }

    @Override
    public void setFocusCallback(final FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    public void show(final SecurityResult securityCallback) {
        LogUtil.logDebug(KeyguardSecurityView.TAG, "show(). OnSecurityResult=" + securityCallback);
        // With security off the result succeeds at once, and no view is shown or stored.
        if (!SecurityPreferenceActivity.isSecurityEnabled(this.getContext())) {
            securityCallback.onSuccess();
        }
        else {
            // Security type 1 is a pattern, 2 a PIN code; anything else unlocks at once.
            switch (SecurityPreferenceActivity.getSecurityType(this.getContext())) {
                case 1: {
                    this.showPatternView();
                    break;
                }
                case 2: {
                    this.showPincodeView();
                    break;
                }
                default: {
                    securityCallback.onSuccess();
                    return;
                }
            }
            // Reached only after a challenge view was added, because the default case returns
            // above.
            this.securityResult = securityCallback;
            this.startShowAnimation();
        }
    }

    /**
     * Every touch, even one a child handles, notifies the interaction callback before normal
     * dispatch.
     */
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (this.interactCallback != null) {
            this.interactCallback.onInteract();
        }
        return super.dispatchTouchEvent(event);
    }

    public int getUnlockDelay() {
        // 350 ms matches the length of the show and hide animations. Without security there is no
        // delay.
        return SecurityPreferenceActivity.isSecurityEnabled(this.getContext()) ? 350 : 0;
    }

    @Override
    public boolean hasFocus() {
        return this.hasWindowFocus();
    }

    protected void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The view is rebuilt only for a locale or orientation change while visible. Other
        // security types are left alone.
        if ((!this.lastConfiguration.locale.equals(configuration.locale) || this.lastConfiguration.orientation != configuration.orientation) && this.getVisibility() == View.VISIBLE) {
            switch (SecurityPreferenceActivity.getSecurityType(this.getContext())) {
                case 1: {
                    this.showPatternView();
                    break;
                }
                case 2: {
                    this.showPincodeView();
                    break;
                }
            }
        }
        // Saved after every change, even one that caused no rebuild, so the next comparison uses
        // the latest configuration.
        this.lastConfiguration = new Configuration(configuration);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Focus loss is reported only if the window held focus, so listeners get no redundant
        // false.
        if (this.focusCallback != null && this.hasWindowFocus()) {
            this.focusCallback.onFocusChanged(false);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.lastConfiguration = new Configuration(this.getResources().getConfiguration());
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // Returning true consumes touches the children left unhandled, so they don't reach views
        // beneath the frame.
        return true;
    }

    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.focusCallback != null) {
            this.focusCallback.onFocusChanged(hasWindowFocus);
        }
    }

    public void setInteractCallback(final InteractionCallback interactCallback) {
        this.interactCallback = interactCallback;
    }
}
