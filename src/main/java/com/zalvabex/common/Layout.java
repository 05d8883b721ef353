package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.layout ids that the code reads. */
public final class Layout {
    public static final int lockscreen = R.layout.lockscreen;
}
