/*
 * Reads and writes lockscreen preferences kept in one multi-process SharedPreferences file named
 * "config". Most keys have a static setter and getter, and every write commits synchronously.
 * Shortcuts are stored as a single string of "pkg/cls;" entries, and the add, replace and remove
 * methods edit that string as text. The stored effect value 100 means random. Storing 100, or
 * storing a new candidate list, rolls a pick into "effect_of_random", and callers that ask for the
 * applied effect get that pick instead of 100. Candidates come from a stored comma-separated list,
 * or else from the application's default effects, which are cached statically after their first
 * load.
 */
package com.zalvabex.common.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalvabex.common.LockScreenApplication;
import com.zalvabex.common.LogUtil;

import java.util.Random;

public class LockscreenSettings {
	/**
	 * Shared by every roll in refreshRandomEffect, so it is seeded once per process.
	 */
	private static final Random random = new Random();
	/**
	 * Filled on the first loadDefaultEffects call and kept for the rest of the process. Nothing
	 * here clears or reloads it.
	 */
	private static int[] cachedEffects;

	/**
	 * Parses "effects_of_random", the list that setEffectsOfRandom writes, so "3,5,7" becomes {3,
	 * 5, 7}. It returns null when the key was never stored, which makes getEffectCandidates fall
	 * back to the defaults. Any part that is not an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private static int[] loadRandomEffects(Context context) {
		SharedPreferences settings =
			context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String randomEffects = settings.getString("effects_of_random", null);
		int[] effects = null;
		if (randomEffects != null) {
			String[] parts = randomEffects.split(",");
			effects = new int[parts.length];
			for (int i = 0; i < effects.length; i++) {
				effects[i] = Integer.valueOf(parts[i]);
			}
		}
		return effects;
	}

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
	
    public static int getLastVersion(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Returns 0 when no version has ever been stored.
        return settings.getInt("last_version", 0);
    }


    public static void setLastVersion(Context context, int version) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        pref.edit()
            .putInt("last_version", version)
            .commit();
    }


    public static void setSavedCarrierText(Context context, String text) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("saved_carrier_text", text);
        editor.commit();
    }

    /**
     * The shortcut list is one string of "pkg/cls;" entries. This appends "pkg/cls;" unless that
     * entry is already in it. A null package or class leaves the list unchanged.
     */
    public static void addShortcut(Context context, String pkg, String cls) {
        if (pkg != null && cls != null) {
            // Until some shortcut edit has been saved, this is the built-in default list from
            // getShortAppList. The first add therefore stores those defaults together with the new
            // entry.
            String list = getShortAppList(context);
            String name = pkg + '/' + cls;
            // Containment is tested on whole entries, each between ';' and ';'.
            if (!(';' + list).contains(';' + name + ';')) {
                // For example, list "a/b;" and name "c/d" give "a/b;c/d;", keeping the trailing
                // ';' that whole-entry matching relies on.
                list += (name + ';');
                SharedPreferences settings =
                    context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("short_app_list", list);
                editor.commit();
            }
        }
    }


    /**
     * Swaps one "pkg/cls" entry for another in the same position of the list. Nothing is written
     * if any argument is null, if the old entry is absent, or if the new entry is already present,
     * so the list never gains a duplicate this way.
     */
    public static void replaceShortcut(Context context, String oldPkg, String oldCls, String newPkg, String newCls) {
        String oldName;
        String list;

        LogUtil.logDebug("LockscreenSettings", "remove shortcut, name = " + oldCls);
        if ((oldPkg != null && oldCls != null) && (newPkg != null && newCls != null))
        {
            list = getShortAppList(context);
            oldName = oldPkg + '/' + oldCls;
            String newName = newPkg + '/' + newCls ;
            // Prefixing ';' lets the first entry match as a whole entry, just as the later ones
            // do.
            if ((';' + list).contains(';' + oldName + ';') && !(';' + list).contains(';' + newName + ';')) {
                SharedPreferences settings =
                    context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = settings.edit();
                // Trace for list "a/b;c/d;", with old "c/d" and new "e/f": it becomes ";a/b;c/d;",
                // then ";a/b;e/f;", and substring(1) drops the added ';' to give "a/b;e/f;".
                String newList = (';' + list).replace(';' + oldName + ';', ';' + newName + ';').substring(1);
                editor.putString("short_app_list", newList);
                editor.commit();
            }
        }
    }


    public static void setLockscreenEnabled(Context context, boolean enabled) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("enable_lockscreen", enabled);
        editor.commit();
    }

	/**
	 * Joins the values with commas, so {"2","4"} becomes "2,4", the form loadRandomEffects parses.
	 * A null or empty array stores nothing and does not roll.
	 */
	public static void setEffectsOfRandom(Context context, String[] values) {
		if (values != null && values.length != 0) {
			StringBuilder sb = new StringBuilder(30);
			sb.append(values[0]);
			for (int i = 1, len = values.length; i < len; i++) {
				sb.append(',').append(values[i]);
			}
			context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
				.edit().putString("effects_of_random", sb.toString())
				.commit();
			// Rolls again so the current pick comes from the new list. The roll only happens when
			// the stored effect is 100.
			refreshRandomEffect(context);
		}
	}

	
    /**
     * When trueSetting is true, the stored value comes back as is, possibly 100. When it is false,
     * 100 is replaced by the rolled pick. Returns 0 when the key is unset.
     */
    public static int getLockscreenEffect(Context context, boolean trueSetting) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        int effect = settings.getInt("lockscreen_effect", 0);
		return (!trueSetting && effect == 100) ? getRandomEffectOrDefault(context) : effect;
    }


    public static void setLockscreenEffect(Context context, int effect) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lockscreen_effect", effect);
        editor.commit();
		// Rolls a pick at once, so a later read of the applied effect finds one stored under
		// "effect_of_random".
		if (effect == 100) {
			refreshRandomEffect(context);
		}
    }


    public static void removeShortcut(Context context, String pkg, String cls) {
        String newList;

        LogUtil.logDebug("LockscreenSettings", "remove shortcut, name = " + cls);
        if (pkg != null && cls != null) {
            String list = getShortAppList(context);
            String name = pkg + '/' + cls;
            // This is a plain substring test on the raw list, and replace removes every occurrence
            // of name followed by ';'. For example, "a/b;c/d;" with c/d removed becomes "a/b;". If
            // the list is still the built-in default, the shortened default is stored.
            if (list.contains(name)) {
            	newList = list.replace(name + ';', "");
                SharedPreferences settings =
                    context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("short_app_list", newList);
                editor.commit();
            }

        }
    }


    /**
     * True as soon as any key exists in "config", including a key written by any setter here.
     */
    public static boolean hasAnySettings(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        return settings.getAll().size() > 0;
    }

    public static void setLockscreenWallpaper(Context context, int value) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("lockscreen_wallpaper", value);
        editor.commit();
    }


    public static void setPreferredLauncher(Context context, String pkg, String cls) {

        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("preferred_launcher_pkg", pkg);
        editor.putString("preferred_launcher_class", cls);
        editor.commit();
    }

    public static void setShortcutEnabled(Context context, boolean enabled) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("enable_shortcut", enabled);
        editor.commit();
    }

    public static boolean isLockscreenEnabled(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        // Defaults to enabled when the key was never written.
        return settings.getBoolean("enable_lockscreen", true);
    }


    /**
     * Always resolves the random value 100 to the current pick.
     */
    public static int getEffectOrRandom(Context context){
		return getLockscreenEffect(context, false);
    }


    public static void setCarrierTextType(Context context, int type)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("carrier_text_type", type);
        editor.commit();
    }


    public static void setSwipePages(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("swipe_pages", v);
        editor.commit();
    }

    public static void setLeftSwipe(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("left_swipe", v);
        editor.commit();
    }

    /**
     * Tells a never-set effect apart from a stored 0, which getLockscreenEffect cannot do because
     * it also returns 0 when the key is missing.
     */
    public static boolean hasLockscreenEffect(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return settings.contains("lockscreen_effect");
	}

	/**
	 * Does nothing unless the stored effect is 100. The pick goes to "effect_of_random"
	 * (singular), a key separate from the "effects_of_random" candidate list.
	 */
	public static void refreshRandomEffect(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		int effect = settings.getInt("lockscreen_effect", 0);
		if (effect == 100) {
            int[] candidates = getEffectCandidates(context);
			// nextInt(n) gives an index in [0, n), so each candidate is equally likely. An empty
			// candidate array makes nextInt(0) throw IllegalArgumentException.
			effect = candidates[random.nextInt(candidates.length)];
            settings.edit().putInt("effect_of_random", effect).commit();
        }
    }

    public static void setRightSwipe(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("right_swipe", v);
        editor.commit();
    }

    public static void setShowNotification(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("show_notification", v);
        editor.commit();
    }

	/**
	 * A stored candidate list takes priority over the defaults, even when it has fewer entries.
	 */
	public static int[] getEffectCandidates(Context context) {
		int[] candidates = loadRandomEffects(context);
		return candidates == null ? loadDefaultEffects(context) : candidates;
	}

	public static void setHelpText(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config",
										Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("help_text", v);
        editor.commit();
	}

	public static  int[] loadDefaultEffects(Context context) {
		if (cachedEffects == null) {
			// The application context must be a LockScreenApplication, or the cast throws
			// ClassCastException.
			cachedEffects = ((LockScreenApplication) context.getApplicationContext()).getConfig().getDefaultEffects();
		}
		return cachedEffects;
	}

	public static void setForceDisableSystemLocker(Context context, boolean v) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("force_disable_system_locker", v);
        editor.commit();
	}
	

    /**
     * The answer comes from SoundActivity.isSoundEnabled, not from a key in "config".
     */
    public static boolean isSoundAvailable(Context context) {
		context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return SoundActivity.isSoundEnabled(context);
	}

	public static boolean isShortcutEnabled(Context context) {

        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        // Shortcuts stay off until they are enabled explicitly.
        return settings.getBoolean("enable_shortcut", false);

    }


    public static boolean isSwipePages(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        // This is the master switch. The Allowed checks below require it as well as the direction
        // flag.
        return settings.getBoolean("swipe_pages", true);
    }

    public static boolean isLeftSwipe(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        return settings.getBoolean("left_swipe", true);
    }


    /**
     * Both flags default to true, so with nothing stored, left swipe is allowed.
     */
    public static boolean isLeftSwipeAllowed(Context context) {
        return isSwipePages(context) && isLeftSwipe(context);
    }

    public static boolean isRightSwipe(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        return settings.getBoolean("right_swipe", true);
    }


    public static boolean isRightSwipeAllowed(Context context) {
        return isSwipePages(context) && isRightSwipe(context);
    }

    public static boolean isAnySwipeAllowed(Context context) {
        // True when paging is on and at least one direction is on.
        return isSwipePages(context) && (isLeftSwipe(context) || isRightSwipe(context));
    }

    public static boolean isShowNotification(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        return settings.getBoolean("show_notification", true);
    }


    /**
     * Returns five default "pkg/cls;" entries until a shortcut edit stores a list. Each entry ends
     * in ';', the form the whole-entry matching expects.
     */
    public static String getShortAppList(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        return settings.getString("short_app_list", "com.android.mms/com.android.mms.ui.BootActivity;"
                                  + "com.android.browser/com.android.browser.BrowserActivity;"
                                  + "com.android.contacts/com.android.contacts.activities.PeopleActivity;"
                                  + "com.android.contacts/com.android.contacts.activities.DialtactsActivity;"
                                  + "com.android.gallery3d/com.android.camera.CameraLauncher;");

    }

	
    public static ComponentName getPreferredLauncher(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Missing keys give empty strings, so this never returns null. An unset launcher comes
        // back as a ComponentName with an empty package and class.
        String pkg = settings.getString("preferred_launcher_pkg", "");
        String cls = settings.getString("preferred_launcher_class", "");

        return new ComponentName(pkg, cls);
    }


    public static int getLockscreenWallpaper(Context context) {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

        // Returns 1 when the key was never stored.
        return settings.getInt("lockscreen_wallpaper", 1);
    }

	public static boolean isHelpTextShown(Context context) {

        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        return settings.getBoolean("help_text", false);
	}


    public static int getCarrierTextType(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Returns 1 when the key was never stored.
        return settings.getInt("carrier_text_type", 1);
    }


    public static String getSavedCarrierText(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        return settings.getString("saved_carrier_text", "");
    }


	public static boolean isForceDisableSystemLocker(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Defaults to true, unlike most flags here that default to false.
        return settings.getBoolean("force_disable_system_locker", true);
	}
	
    public static int getMusicControlMode(Context context)
    {
        SharedPreferences settings =
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // No setter in this class writes this key, so only writes made elsewhere change the
        // default of 0.
        return settings.getInt("music_control_mode", 0);
    }


	/**
	 * Returns the last rolled pick, or the first default effect if no pick was ever rolled. The
	 * fallback argument is evaluated on every call, so the defaults are always loaded and cached.
	 * An empty default array throws ArrayIndexOutOfBoundsException even when a pick is stored.
	 */
	private static int getRandomEffectOrDefault(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		return settings.getInt("effect_of_random", loadDefaultEffects(context)[0]);
	}

}
