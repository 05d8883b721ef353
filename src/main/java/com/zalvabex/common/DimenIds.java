package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.dimen ids that the code reads. */
public final class DimenIds {
    public static final int keyguard_status_bottom_padding = R.dimen.keyguard_status_bottom_padding;
}
