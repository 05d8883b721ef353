/*
 * Each field equals the R.id of the same name, for findViewById calls; if one of these ids is
 * missing from the resources, the build breaks here.
 */
package com.zalvabex.common;

import com.zalvabex.galaxy.R;

/** Aliases of the generated R.id ids that the code reads. */
public final class ViewIds {
    public static final int keyguard_host_view = R.id.keyguard_host_view;

    public static final int unlock_layer = R.id.unlock_layer;

    public static final int foreground_layer = R.id.foreground_layer;

    public static final int drag_layer = R.id.drag_layer;

    public static final int keyguard_paged_view = R.id.keyguard_paged_view;

    public static final int keyguard_show_statusbar_view = R.id.keyguard_show_statusbar_view;

    public static final int wallpaper = R.id.wallpaper;
}
