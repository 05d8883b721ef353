/*
 * Exercises the settings screens under Robolectric through their preference change listeners,
 * dialogs and activity results, then reads back what was stored in LockscreenSettings,
 * FontSettingsFragment and BaseConfigActivity. change() calls a listener directly, as a Preference
 * does before persisting. Where a test needs the value stored, it calls setValue itself when the
 * listener returns true. Dialog buttons are clicked on the most recent AlertDialog, followed by a
 * looper idle so posted handlers run before the asserts.
 */
package com.zalvabex.common.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvabex.common.LockscreenRuntimeService;
import com.zalvabex.galaxy.ConfigActivity;
import com.zalvotix.lockscreen.billing.util.PurchaseInfo;
import com.zalvotix.lockscreen.billing.util.PurchaseResult;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Bypasses the preference's own persisting. The boolean tells whether the listener accepted
	 * the value.
	 */
	private static boolean change(Preference preference, Object value) {
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	/**
	 * Idling after the click lets handlers the dialog posted run before the test reads results.
	 */
	private static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void effectChooserRefusesFewerThanTwoTicksAndStoresAValidSet() {
		BaseConfigActivity activity = Robolectric.setupActivity(ConfigActivity.class);
		RandomEffectPreference effect = (RandomEffectPreference) activity.findPreference("lockscreen_effect");
		assertEquals("Water ripple", effect.getSummary().toString());
		idle();
		// The row at list position 1 is tagged as swapped, and its widget frame comes before its
		// first view.
		ViewGroup row = (ViewGroup) activity.getListView().getChildAt(1);
		assertEquals(Boolean.TRUE, row.getTag(BaseConfigActivity.viewSwapTagKey));
		assertTrue(row.indexOfChild(row.findViewById(android.R.id.widget_frame)) < row.indexOfChild(BaseConfigActivity.findFirstView(activity, row)));

		// "100" selects the random mode. The listener stores 100 itself and starts with the first
		// two effects ticked.
		change(effect, "100");
		assertEquals(100, LockscreenSettings.getLockscreenEffect(activity, true));
		assertArrayEquals(new boolean[] { true, true, false }, effect.checkedItems);
		idle();
		// Clicking item 1 would leave only one tick, so a toast appears and the untick is refused.
		// Positive then stores {0, 1} and clears the dialog field.
		effect.dialog.getListView().performItemClick(null, 1, 1);
		assertEquals("Choose at least 2 effects", ShadowToast.getTextOfLatestToast());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { 0, 1 }, LockscreenSettings.getEffectCandidates(activity));
		assertNull(effect.dialog);

		change(effect, "100");
		// Ticking index 2 straight in the array before confirming stores all three candidates.
		effect.checkedItems[2] = true;
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { 0, 1, 2 }, LockscreenSettings.getEffectCandidates(activity));
	}

	@Test
	public void fontAndOwnerInfoChangesAreStoredAndSummarised() {
		FontSettingsFragment activity = Robolectric.setupActivity(FontSettingsFragment.class);
		assertEquals("Thin", activity.clockFont.getSummary().toString());
		assertEquals("Condensed", activity.dateFont.getSummary().toString());

		// This mirrors the framework: the value is stored only when the listener accepts it.
		if (change(activity.clockFont, "3")) {
			activity.clockFont.setValue("3");
		}
		idle();
		assertEquals(3, FontSettingsFragment.getClockFont(activity));
		assertEquals("Monospace", activity.clockFont.getSummary().toString());

		// Owner info type 2 is refused at first, because it waits for text from a dialog.
		// Confirming that dialog stores the type, and the typed text becomes the summary.
		assertFalse(change(activity.ownerInfo, "2"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Call 555");
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, FontSettingsFragment.getOwnerInfoType(activity));
		assertEquals("Call 555", activity.ownerInfo.getSummary().toString());

		// Type 0 needs no dialog, so it is accepted at once and the summary reads "None".
		assertTrue(change(activity.ownerInfo, "0"));
		idle();
		assertEquals("None", activity.ownerInfo.getSummary().toString());
	}

	@Test
	public void customFontTakesOnlyAnExistingTtf() throws Exception {
		FontSettingsFragment activity = Robolectric.setupActivity(FontSettingsFragment.class);
		File text = File.createTempFile("font", ".txt");
		File ttf = File.createTempFile("font", ".ttf");

		// Choosing custom, "100", opens an ACTION_GET_CONTENT picker and is refused until a file
		// comes back.
		assertFalse(change(activity.clockFont, "100"));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A picked file without the .ttf suffix leaves the clock font at 9, not the custom 100.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals(9, FontSettingsFragment.getClockFont(activity));

		change(activity.clockFont, "100");
		picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ttf)));
		// A .ttf file stores 100 and the file's path, and the summary changes to "Custom…".
		assertEquals(100, FontSettingsFragment.getClockFont(activity));
		assertEquals(ttf.getPath(), activity.getSharedPreferences("config", 0).getString("clock_font_file_path", null));
		assertEquals("Custom…", activity.clockFont.getSummary().toString());
	}

	@Test
	public void moreScreenSwitchReachesTheServiceAndWallpaperIsStored() {
		// The service is started first, so turning the switch off can be seen stopping its
		// foreground state.
		LockscreenRuntimeService service = Robolectric.setupService(LockscreenRuntimeService.class);
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		MoreConfigActivity activity = Robolectric.setupActivity(MoreConfigActivity.class);
		SwitchPreference notification = (SwitchPreference) activity.findPreference("show_notification");
		assertTrue(notification.isChecked());

		assertTrue(change(notification, false));
		idle();
		assertFalse(LockscreenSettings.isShowNotification(activity));
		assertTrue(shadowOf(service).isForegroundStopped());

		if (change(activity.listPreference, "2")) {
			activity.listPreference.setValue("2");
		}
		idle();
		// Value 2 is the one DefaultWallpaperProvider reads as the system wallpaper.
		assertEquals(2, LockscreenSettings.getLockscreenWallpaper(activity));
		assertEquals("System wallpaper", activity.listPreference.getSummary().toString());
	}

	@Test
	public void unpaidPurchaseKeepsTheEntryAndOnlyAPaidOneRemovesIt() {
		BaseConfigActivity activity = Robolectric.setupActivity(ConfigActivity.class);
		PreferenceCategory other = (PreferenceCategory) activity.findPreference("other");
		assertSame(activity.purchasePreference, other.findPreference("purchase"));

		activity.getListView().performItemClick(null, 4, 4);
		BillingPurchaseListener listener = new BillingPurchaseListener(activity);
		// A result is ignored unless both the SKU and the package match. The first result has the
		// wrong SKU and the second the wrong package, so the entry stays and nothing is marked
		// purchased.
		listener.onPurchaseFinished(new PurchaseResult(0, "OK"),
				new PurchaseInfo("other", PurchaseInfo.STATE_PURCHASED, activity.getPackageName()));
		listener.onPurchaseFinished(new PurchaseResult(0, "OK"),
				new PurchaseInfo(BaseConfigActivity.PURCHASE_SKU, PurchaseInfo.STATE_PURCHASED, "other"));
		assertNotNull(other.findPreference("purchase"));
		assertFalse(BaseConfigActivity.isPurchased(activity));

		// Only a result with the right SKU and this package removes the entry, marks the purchase
		// and shows the thank-you toast.
		listener.onPurchaseFinished(new PurchaseResult(0, "OK"),
				new PurchaseInfo(BaseConfigActivity.PURCHASE_SKU, PurchaseInfo.STATE_PURCHASED, activity.getPackageName()));
		assertNull(other.findPreference("purchase"));
		assertTrue(BaseConfigActivity.isPurchased(activity));
		assertEquals("Thank you for your purchase", ShadowToast.getTextOfLatestToast());

		// A fresh screen also omits the entry, so the purchase was persisted rather than only
		// applied to the open screen.
		ConfigActivity reopened = Robolectric.setupActivity(ConfigActivity.class);
		assertNull(reopened.findPreference("purchase"));
	}

	@Test
	public void shortcutListKeepsOneEntryPerNameInItsPlace() {
		Context context = RuntimeEnvironment.getApplication();
		// Each entry in the list is "package/class;".
		String mms = "com.android.mms/com.android.mms.ui.BootActivity;";
		String camera = "com.android.gallery3d/com.android.camera.CameraLauncher;";
		String list = LockscreenSettings.getShortAppList(context);
		assertTrue(list.startsWith(mms + "com.android.browser/") && list.endsWith(camera));

		// A repeated pair is added once, and a pair with a null package or class is not added, so
		// only "a/A;" is appended.
		LockscreenSettings.addShortcut(context, "a", "A");
		LockscreenSettings.addShortcut(context, "a", "A");
		LockscreenSettings.addShortcut(context, "b", null);
		LockscreenSettings.addShortcut(context, null, "B");
		assertEquals(list + "a/A;", LockscreenSettings.getShortAppList(context));

		// A replacement takes the old entry's place at the front. Replacing b with a does nothing,
		// because a is already listed, which keeps one entry per name.
		LockscreenSettings.replaceShortcut(context, "com.android.mms", "com.android.mms.ui.BootActivity", "b", "B");
		LockscreenSettings.replaceShortcut(context, "b", "B", "a", "A");
		String rest = list.substring(mms.length());
		assertEquals("b/B;" + rest + "a/A;", LockscreenSettings.getShortAppList(context));

		LockscreenSettings.removeShortcut(context, "b", "B");
		// Removing an entry drops only that entry, here the last default one, and keeps the order
		// of the rest.
		LockscreenSettings.removeShortcut(context, "com.android.gallery3d", "com.android.camera.CameraLauncher");
		assertEquals(rest.substring(0, rest.length() - camera.length()) + "a/A;", LockscreenSettings.getShortAppList(context));
	}
}
