package com.zalvabex.common;

import android.content.Context;

import com.zalvabex.galaxy.R;

/**
 * The application's fixed configuration, read from its resources.
 */
public class AppConfig {

    private final Context context;

    AppConfig(Context context) {
        this.context = context;
    }

    /** The effects that random draws from while the user has chosen none. */
    public int[] getDefaultEffects() {
        return context.getResources().getIntArray(R.array.default_effects);
    }
}
