package com.zalvabex.common.settings;

/**
 * Called after the new effect is already stored, including effect 100 when the chooser opens.
 */
public interface RandomEffectListener {

    /**
     * Called when user changed effect preference.
     *
     * @param preference
     *            The preference which is changed.
     * @param effect
     *            The effect type after change.
     */
    void onEffectChanged(RandomEffectPreference preference, int effect);
}
