package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.xml ids that the code reads. */
public final class XmlIds {
    public static final int personality = R.xml.personality;
}
