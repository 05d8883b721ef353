/*
 * Preference screen for the lockscreen clock and date fonts, sizes and colors and the owner-info
 * line, with every value kept in the "config" SharedPreferences file opened with
 * MODE_MULTI_PROCESS. onCreate inflates the personality XML through the overridden
 * addPreferencesFromResource, which builds the font lists from FontRepository and then binds the
 * preferences, so the lists exist before entries are assigned. onResume loads stored values back
 * into the widgets, and onPreferenceChange writes each edit, posting summary Runnables to the
 * Handler. Picking the custom font entry opens a file chooser, and onActivityResult validates and
 * stores its result.
 */
package com.zalvabex.common.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvabex.common.ArrayIds;
import com.zalvabex.common.LogUtil;
import com.zalvabex.common.StringIds;
import com.zalvabex.common.XmlIds;
import com.zalvabex.common.fonts.FontInfo;
import com.zalvabex.common.fonts.FontRepository;
import com.zalvabex.common.preference.FontSizePreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class FontSettingsFragment extends BasePreferenceActivity {
	private static final String TAG = FontSettingsFragment.class.getSimpleName();
	/**
	 * Posts the summary Runnables from onPreferenceChange so they run after that method has
	 * returned.
	 */
	Handler handler = new Handler();
	
	/**
	 * Non-private preferences are read directly by the summary Runnables posted from
	 * onPreferenceChange.
	 */
	ListPreference clockFont;
	FontSizePreference clockSize;
	private ColorPickerPreference clockColor;
	ListPreference dateFont;
	FontSizePreference dateSize;
	private ColorPickerPreference dateColor;
	ListPreference ownerInfo;

	/**
	 * Parallel arrays filled by loadFontLists, where names[i] labels values[i]. Each list starts
	 * with the system font (value 1) and ends with the custom-font entry (value 100).
	 */
	private String[] clockFontNames;
	private String[] clockFontValues;
	private String[] dateFontNames;
	private String[] dateFontValues;
	
	/**
	 * Returns 9 when no clock font has been saved.
	 */
	public static int getClockFont(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("clock_font", 9);
	}
	
	/**
	 * commit() writes synchronously, so the value is stored before the method returns; the other
	 * setters here follow the same pattern.
	 */
	private void setClockFont(int font) {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putInt("clock_font", font);
        editor.commit();
	}
	
	public static void setClockSize(Context context, float size) {
		context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putFloat("clock_size", size).commit();
	}
	
	/**
	 * The fallback is the default size factor string resource, parsed as a float.
	 */
	private static float getClockSize(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getFloat("clock_size", Float.parseFloat(context.getResources().getString(StringIds.default_clock_size_factor)));
	}
	
	
	public static void setOwnerInfoType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putInt("owner_info_type", type);
        editor.commit();
	}
	
	public static void setSavedOwnerInfo(Context context, String info) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putString("saved_owner_info", info);
        editor.commit();
	}
	
	/**
	 * The path only matters together with clock_font set to 100; onActivityResult writes both.
	 */
	private void setClockFontPath(String path) {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putString("clock_font_file_path", path);
        editor.commit();
	}
	
	public static int getDateFont(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("date_font", 5);
	}
	
	
	/**
	 * Stores the packed int color delivered by the color picker.
	 */
	private void setClockColor(int color) {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putInt("clock_color", color);
        editor.commit();
	}
	
	private void setDateFont(int font) {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putInt("date_font", font);
        editor.commit();
	}
	
	public static void setDateSize(Context context, float size) {
		context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putFloat("date_size", size).commit();
	}
	
	private static float getDateSize(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getFloat("date_size", Float.parseFloat(context.getResources().getString(StringIds.default_date_size_factor)));
	}
	
	/**
	 * Written by onActivityResult together with date_font set to 100.
	 */
	private void setDateFontPath(String path)  {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putString("date_font_file_path", path);
        editor.commit();
	}
	
	
	/**
	 * Returns 1 when no owner-info type has been saved.
	 */
	public static int getOwnerInfoType(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getInt("owner_info_type", 1);
	}
	
	public static String getSavedOwnerInfo(Context context) {
		return context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("saved_owner_info", "");
	}
	
	
	/**
	 * Type 2 shows the user's saved text. Any other type is used as an index into
	 * owner_info_entries, so the stored type must fall inside that array. For example, type 1
	 * shows element 1.
	 */
	static String getOwnerInfoSummary(Context context) {
		int type = getOwnerInfoType(context);
		return type != 2 ? context.getResources().getStringArray(ArrayIds.owner_info_entries)[type] : getSavedOwnerInfo(context);
	}

	private void setDateColor(int color) {
        SharedPreferences.Editor editor = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        
        editor.putInt("date_color", color);
        editor.commit();
	}
	
	/**
	 * Builds the clock list and then the date list the same way: the system entry, then each
	 * FontRepository font's name and value, then the custom entry. For example, two clock fonts
	 * with values 3 and 4 give the values {"1","3","4","100"}.
	 */
	private void loadFontLists() {
		List<FontInfo> fonts = FontRepository.getClockFonts(this);
        
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        
        names.add(this.getString(StringIds.font_system));
        values.add(String.valueOf(1));
        
        for (FontInfo info : fonts) {
        	names.add(info.name);
        	values.add(String.valueOf(info.value));
        }
        
        names.add(this.getString(StringIds.font_custom));
        values.add(String.valueOf(100));
        
        clockFontNames = new String[names.size()];
		names.toArray(clockFontNames);
		
		clockFontValues = new String[values.size()];
		values.toArray(clockFontValues);
		
		fonts = FontRepository.getDateFonts(this);
		// The lists are reused, so clearing them is needed, or the date arrays would begin with
		// every clock entry.
		names.clear();
		values.clear();
        
        names.add(this.getString(StringIds.font_system));
        values.add(String.valueOf(1));
        
        for (FontInfo info : fonts) {
        	names.add(info.name);
        	values.add(String.valueOf(info.value));
        }
        
        names.add(this.getString(StringIds.font_custom));
        values.add(String.valueOf(100));
        
        dateFontNames = new String[names.size()];
		names.toArray(dateFontNames);
		
		dateFontValues = new String[values.size()];
		values.toArray(dateFontValues);
	}
	
	/**
	 * Each lookup is null-checked, so the XML may leave out any of these keys. The font arrays
	 * must already be built, because entries and values are assigned here.
	 */
	private void bindPreferences() {
		clockFont = (ListPreference) findPreference("clock_font");
		if (clockFont != null) {
			clockFont.setOnPreferenceChangeListener(this);
			clockFont.setEntries(clockFontNames);
			clockFont.setEntryValues(clockFontValues);
		}
		
		clockSize = (FontSizePreference) findPreference("clock_size");
		if (clockSize != null) {
			clockSize.setFactorMode(true);
			clockSize.setOnPreferenceChangeListener(this);
		}
		
		clockColor = (ColorPickerPreference) this.findPreference("clock_color");
		if (clockColor != null) {
			clockColor.setOnPreferenceChangeListener(this);
		}
		
		dateFont = (ListPreference) this.findPreference("date_font");
		if (dateFont != null) {
			dateFont.setOnPreferenceChangeListener(this);
			dateFont.setEntries(dateFontNames);
			dateFont.setEntryValues(dateFontValues);
		}
		
		dateSize = (FontSizePreference) findPreference("date_size");
		if (dateSize != null) {
			dateSize.setFactorMode(true);
			dateSize.setOnPreferenceChangeListener(this);
		}

		dateColor = (ColorPickerPreference) this.findPreference("date_color");
		if (dateColor != null) {
			dateColor.setOnPreferenceChangeListener(this);
		}
		
		ownerInfo = (ListPreference) findPreference("owner_info");
		if (ownerInfo != null) {
			ownerInfo.setOnPreferenceChangeListener(this);
		}
	}
	
	/**
	 * Re-reads every stored value on each resume and sets both the widget value and its summary.
	 * Sizes show the raw float, so 1.2 shows as "1.2".
	 */
	private void updateSummaries() {
		if (clockFont != null) {
			// setValue must come first, because getEntry returns the label of the current value,
			// or null if the stored value is not among the entry values.
			clockFont.setValue(String.valueOf(getClockFont(this)));
			clockFont.setSummary(clockFont.getEntry());
		}
		
		if (clockSize != null) {
			float size = getClockSize(this);
			clockSize.setSize(size);
			clockSize.setSummary(String.valueOf(size));
		}
		
		if (dateFont != null) {
			dateFont.setValue(String.valueOf(getDateFont(this)));
			dateFont.setSummary(dateFont.getEntry());
		}
		
		if (dateSize != null) {
			float size = getDateSize(this);
			dateSize.setSize(size);
			dateSize.setSummary(String.valueOf(size));
		}
		
		if (ownerInfo != null) {
			ownerInfo.setValue(String.valueOf(getOwnerInfoType(this)));
			ownerInfo.setSummary(getOwnerInfoSummary(this));
		}
	}
	
	/**
	 * Inflation, then font lists, then binding, in that order, so bindPreferences finds both the
	 * preferences and the arrays.
	 */
	@Override
	public void addPreferencesFromResource(int resId) {
		super.addPreferencesFromResource(resId);
		
		this.loadFontLists();
		this.bindPreferences();
	}

	/**
	 * Request 11 is the clock font and 22 is the date font, matching the codes sent from
	 * onPreferenceChange. A cancelled result or missing data changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logDebug(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					// The URI's path is used directly as a filesystem path. It is accepted only if
					// it is non-null, names an existing file and ends in ".ttf".
					String path = data.getData().getPath();
					if (path == null || !new File(path).exists() || !path.endsWith(".ttf")) {
						Toast.makeText(this, this.getText(StringIds.set_font_failed), 2000).show();
						return;
					}
					
					this.setClockFontPath(path);
					this.setClockFont(100);
					
					// The list is moved to the custom entry by hand, because onPreferenceChange
					// returned false for value 100 and left the old value in place.
					clockFont.setValue(String.valueOf(100));
					clockFont.setSummary(clockFont.getEntry());
					
					Toast.makeText(this, this.getText(StringIds.set_font_success), 2000).show();
				}
			}
		} else if (requestCode == 22) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					String path = data.getData().getPath();
					if (path == null || !new File(path).exists() || !path.endsWith(".ttf")) {
						Toast.makeText(this, this.getText(StringIds.set_font_failed), 2000).show();
						return;
					}
					
					this.setDateFontPath(path);
					this.setDateFont(100);
					
					dateFont.setValue(String.valueOf(100));
					dateFont.setSummary(dateFont.getEntry());
					
					Toast.makeText(this, this.getText(StringIds.set_font_success), 2000).show();
				}
			}
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		// Empties the screen first, so the personality items are not added on top of existing
		// ones.
		getPreferenceScreen().removeAll();
    	this.addPreferencesFromResource(XmlIds.personality);
        
        LogUtil.logDebug("", "LGPersonalityActivity, onCreate");
	}
	
	/**
	 * Returning false rejects a change and keeps the widget's old value. This happens for the
	 * custom font (value 100) and owner-info type 2, which are completed later by onActivityResult
	 * or the owner-info dialog.
	 */
	public boolean onPreferenceChange(Preference preference, final Object newValue)
    {
        if (clockFont == preference)
        {
            int type = Integer.parseInt((String)newValue);
            
            // Value 100 is the custom entry, so a chooser for any file type is launched with
            // request code 11.
            if (type == 100) {
            	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        		intent.setType("*/*"); 
        		
        		try {
        			this.startActivityForResult(intent, 11);
        			
        			Toast.makeText(this, this.getText(StringIds.select_font_file), 2000).show();
        		} catch (Exception e) { }
        		return false;
            }
            
            this.setClockFont(type);
            // The posted task runs after super accepts the value, so getEntry sees the new font.
            handler.post(new ClockFontSummaryTask(this));
            
            LogUtil.logDebug(TAG, "Clock font type changed, type = " + type);
        }
        else if (clockSize == preference) {
        	// The size arrives as a String; the summary shows the parsed float, so "1.5" shows as
        	// 1.5.
        	float size = Float.parseFloat((String) newValue);
        	this.setClockSize(this, size);
        	
        	handler.post(new ClockSizeSummaryTask(this, size));
        }
        else if (clockColor == preference) {
        	// The color picker delivers an Integer. Only storage is updated; no summary is set.
        	int color = (Integer)newValue;
        	
        	this.setClockColor(color);
        }
        else if (dateFont == preference) {
        	int type = Integer.parseInt((String) newValue);
        	
        	// Same custom-entry flow as the clock font, but with request code 22 so the result is
        	// routed to the date font.
        	if (type == 100) {
        		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        		intent.setType("*/*"); 
        		
        		try {
        			this.startActivityForResult(intent, 22);
        			
        			Toast.makeText(this, this.getText(StringIds.select_font_file), 2000).show();
        		} catch (Exception e) { }
        		return false;
        	}
        	
        	this.setDateFont(type);
        	handler.post(new DateFontSummaryTask(this));
        	
        	LogUtil.logDebug(TAG, "Date font type changed, type = " + type);
        }
        else if (dateSize == preference) {
        	float size = Float.parseFloat((String) newValue);
        	this.setDateSize(this, size);
        	
        	handler.post(new DateSizeSummaryTask(this, size));
        }
        else if (dateColor == preference) {
        	int color = (Integer)newValue;
        	
        	this.setDateColor(color);
        }
        else if (ownerInfo == preference) {
        	int type = Integer.parseInt((String)newValue);
        	
        	// Type 2 opens a text dialog prefilled with the saved text and returns false; the
        	// dialog's OK and Cancel listeners handle the outcome.
        	if (type == 2) {
        		EditText input = new EditText(this);
        		input.setText(getSavedOwnerInfo(this));
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle(this.getString(StringIds.owner_info))
        		.setPositiveButton(this.getString(StringIds.ok), new OwnerInfoOkClickListener(this, input))
        		.setNegativeButton(this.getString(StringIds.cancel), new OwnerInfoCancelClickListener(this))
        		.setView(input);
        		builder.create().show();
        		return false;
            }
          
        	this.setOwnerInfoType(this, type);
        	// Returning true lets the ListPreference store the new type before the posted summary
        	// task runs.
        	handler.post(new OwnerInfoSummaryTask(this));
        	return true;
        }
        // Preferences not matched above, and the font, size and color branches that fall through,
        // get the base class's result.
        return super.onPreferenceChange(preference, newValue);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		updateSummaries();
	}
}
