package com.zalvabex.ripple;

/**
 * The ripple renderer's modes: the plain ripple or the light effect, each with or without ink.
 */
enum RippleMode {
    RIPPLE_ONLY,
    RIPPLE_WITH_INK,
    RIPPLE_LIGHT,
    RIPPLE_LIGHT_WITH_INK
}
