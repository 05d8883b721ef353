package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.layout ids that the code reads. */
public final class LayoutIds {
    public static final int alp_lock_pattern_activity = R.layout.alp_lock_pattern_activity;

    public static final int pincode_keyboard = R.layout.pincode_keyboard;
}
