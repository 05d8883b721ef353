package com.zalvabex.ripple;

/**
 * The mode chosen by RippleRenderer.loadMode, and the ink colour tables: one row of red, green
 * and blue for each ink colour index, 0 (no ink) to 8.
 */
final class Def {
    static RippleMode MODE = RippleMode.RIPPLE_ONLY;

    // LCD panels show the ink a little lighter.
    static final float[][] LCD_COLORS = {
            {1.0F, 1.0F, 1.0F},
            {1.0F, 0.35F, 0.35F},
            {1.0F, 0.65F, 0.3F},
            {1.0F, 0.95F, 0.4F},
            {0.45F, 0.95F, 0.45F},
            {0.4F, 0.95F, 1.0F},
            {0.4F, 0.55F, 1.0F},
            {0.75F, 0.45F, 1.0F},
            {1.0F, 0.5F, 0.8F}
    };

    static final float[][] DEFAULT_COLORS = {
            {1.0F, 1.0F, 1.0F},
            {0.9F, 0.1F, 0.1F},
            {1.0F, 0.5F, 0.0F},
            {1.0F, 0.85F, 0.0F},
            {0.1F, 0.8F, 0.2F},
            {0.0F, 0.8F, 0.9F},
            {0.1F, 0.3F, 0.95F},
            {0.55F, 0.2F, 0.9F},
            {0.95F, 0.3F, 0.65F}
    };
}
