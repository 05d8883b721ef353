package com.zalvabex.common.fonts;

/**
 * A font offered in the settings: its shown name and its stored value.
 */
public class FontInfo {
	public final String name;
	public final int value;

	FontInfo(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
