package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.styleable ids that the code reads. */
public final class StyleableIds {
    public static final int[] EffectPreference = R.styleable.EffectPreference;

    public static final int EffectPreference_randomEnabled = R.styleable.EffectPreference_randomEnabled;
}
