package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.array ids that the code reads. */
public final class ArrayIds {
    public static final int owner_info_entries = R.array.owner_info_entries;
}
