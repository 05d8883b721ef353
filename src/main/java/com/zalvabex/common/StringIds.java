/*
 * Each field holds the same int id as the R.string field of its name, so Context.getString on
 * either gives the same text. Removing or renaming one of these strings breaks the build here
 * until the matching line changes.
 */
package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.string ids that the code reads. */
public final class StringIds {
    public static final int default_clock_size_factor = R.string.default_clock_size_factor;

    public static final int default_date_size_factor = R.string.default_date_size_factor;

    public static final int font_system = R.string.font_system;

    public static final int font_custom = R.string.font_custom;

    public static final int set_font_failed = R.string.set_font_failed;

    public static final int set_font_success = R.string.set_font_success;

    public static final int select_font_file = R.string.select_font_file;

    public static final int owner_info = R.string.owner_info;

    public static final int ok = R.string.ok;

    public static final int cancel = R.string.cancel;

    /**
     * These are resource ids, not text; the text is read at run time through a Context or
     * Resources, where the current locale applies.
     */
    public static final int choose_random_effects_dialog_title = R.string.choose_random_effects_dialog_title;

    public static final int done = R.string.done;

    public static final int choose_random_effects_too_less_warning = R.string.choose_random_effects_too_less_warning;

    public static final int effect_random = R.string.effect_random;

    public static final int effect_random_value = R.string.effect_random_value;
}
