/*
 * Builds the clock and date font lists from resource arrays, pairing each name with the value at
 * the same index. Each call reads the resources anew and returns a new list.
 */
package com.zalvabex.common.fonts;

import android.content.Context;
import android.content.res.Resources;

import com.zalvabex.galaxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock and date fonts, read from paired name and value arrays in the resources.
 */
public class FontRepository {

	public static List<FontInfo> getClockFonts(Context context) {
		return loadFonts(context, R.array.clock_font_names, R.array.clock_font_values);
	}

	public static List<FontInfo> getDateFonts(Context context) {
		return loadFonts(context, R.array.date_font_names, R.array.date_font_values);
	}

	private static List<FontInfo> loadFonts(Context context, int namesId, int valuesId) {
		Resources res = context.getResources();
		String[] names = res.getStringArray(namesId);
		int[] values = res.getIntArray(valuesId);

		// The names array sets the count: three names and four values give three fonts, and the
		// fourth value goes unused.
		List<FontInfo> fonts = new ArrayList<FontInfo>(names.length);
		for (int i = 0; i < names.length; i++) {
			fonts.add(new FontInfo(names[i], values[i]));
		}
		return fonts;
	}
}
