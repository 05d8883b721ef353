/*
 * Gathers lock-related device state and a stored widget list. It reaches the hidden
 * LockPatternUtils class by reflection to ask whether a secure lock is set. It reads the
 * next-alarm text from system settings. Widget ids are kept in order as one comma-separated string
 * in the multi-process app_widgets preferences. getWidgetIds parses that string; insertWidgetId
 * and removeWidgetId read it, build a new array and write it back through saveWidgetIds.
 */
package com.zalvabex.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class LockSettingsHelper {

    private Context context;

    /**
     * Stays null when any reflective step in the constructor fails; isLockSecured then decides
     * from SIM state alone.
     */
    private Object lockPatternUtils;

    private ContentResolver contentResolver;

    public LockSettingsHelper(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        Class<?> utilClass;
        // Each listed reflective failure is logged and swallowed, so construction carries on
        // without the helper object on devices lacking this class or constructor.
        try {
            utilClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            lockPatternUtils = utilClass.getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
        } catch (InstantiationException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
        } catch (IllegalAccessException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
        } catch (NoSuchMethodException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Sizes the builder to the exact result length before appending. For {3, 14, 7} with "," that
     * is 1+2+1 digits plus 2 separators, or 6 chars, giving "3,14,7". An empty array gives "" and
     * a single id gets no separator.
     */
    private static String joinIds(final int[] ids, final String separator) {
        String retval;
        switch (ids.length) {
        case 0:
            retval = "";
            break;
        case 1:
            retval = Integer.toString(ids[0]);
            break;
        default:
            final int separatorLength = separator.length();
            final String[] idStrings = new String[ids.length];
            int totalLength = 0;
            // This first pass only adds up lengths, and no separator is counted after the last id.
            for (int i = 0; i < ids.length; ++i) {
                idStrings[i] = Integer.toString(ids[i]);
                totalLength += idStrings[i].length();
                if (i < ids.length - 1) {
                    totalLength += separatorLength;
                }
            }
            final StringBuilder builder = new StringBuilder(totalLength);
            for (int i = 0; i < ids.length; ++i) {
                builder.append(ids[i]);
                if (i < ids.length - 1) {
                    builder.append(separator);
                }
            }
            retval = builder.toString();
            break;
        }
        return retval;
    }

    /**
     * Replaces the whole stored list; commit() writes synchronously and its boolean result is not
     * checked.
     */
    private void saveWidgetIds(int[] ids) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("app_widgets",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putString("widget_ids", LockSettingsHelper.joinIds(ids, ","));
        editor.commit();
    }

    /**
     * Returns the system's preformatted next-alarm string, or null when the setting is absent or
     * empty, so callers need to test only for null.
     */
    public String getNextAlarmFormatted() {
        String alarmText = Settings.System.getString(this.contentResolver,
                Settings.System.NEXT_ALARM_FORMATTED);
        if (alarmText == null || TextUtils.isEmpty(alarmText)) {
            alarmText = null;
        }
        return alarmText;
    }

    /**
     * Removes every copy of widgetId and saves the ids kept. The work array is one shorter, so if
     * widgetId is absent the copy overflows, false is returned and nothing is saved. An empty list
     * also returns false.
     */
    public boolean removeWidgetId(int widgetId) {
        int[] widgetIds = getWidgetIds();
        boolean saved;
        if (widgetIds.length == 0) {
            saved = false;
        }
        else {
            int writePos = 0;
            int[] newIds = new int[widgetIds.length - 1];
            for (int j = 0; j < widgetIds.length; ++j) {
                if (widgetIds[j] != widgetId) {
                    if (writePos >= newIds.length) {
                        saved = false;
                        return saved;
                    }
                    newIds[writePos] = widgetIds[j];
                    ++writePos;
                }
            }
            // Only the filled prefix is saved. For [4, 9, 4, 2], removing 4 fills newIds[0..1]
            // with 9 and 2 and saves "9,2".
            saveWidgetIds(Arrays.copyOf(newIds, writePos));
            saved = true;
        }
        return saved;
    }

    /**
     * Inserts widgetId before the element now at position; position may equal the length, which
     * appends. A negative or too-large position, or a stored list that fails to parse, returns
     * false and saves nothing.
     */
    public boolean insertWidgetId(int widgetId, int position) {
        boolean isInsert;
        int[] widgetIds = getWidgetIds();
        if (widgetIds == null || position < 0 || position > widgetIds.length) {
            isInsert = false;
        }
        else {
            int[] newIds = new int[widgetIds.length + 1];
            int readIndex = 0;
            // When writeIndex reaches position, the new id is written and writeIndex skips one
            // slot, so old elements shift right. Inserting 5 at 1 into [8, 6] writes 8, then 5,
            // then 6, giving [8, 5, 6].
            for (int writeIndex = 0; writeIndex < newIds.length; writeIndex++) {
                if (position == writeIndex) {
                    newIds[writeIndex] = widgetId;
                    writeIndex++;
                }
                // Guards the read when the insert has just filled the last slot. For example,
                // appending 5 to [8, 6] at position 2 leaves writeIndex at 3 and stops here.
                if (writeIndex < newIds.length) {
                    newIds[writeIndex] = widgetIds[readIndex];
                    readIndex++;
                }
            }
            saveWidgetIds(newIds);
            isInsert = true;
        }
        return isInsert; 
    }

    /**
     * Reports secure when LockPatternUtils.isSecure returns true or the SIM is network-, PIN- or
     * PUK-locked. A reflective failure is logged and leaves the pattern part false, so only the
     * SIM check decides.
     */
    public boolean isLockSecured() {
        Boolean isSecure = false;
        if (lockPatternUtils != null) {
            try {
                Method method = lockPatternUtils.getClass().getMethod("isSecure");
                isSecure = (Boolean) method.invoke(lockPatternUtils);
            } catch (NoSuchMethodException e) {
                LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            } catch (IllegalArgumentException e) {
                LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            } catch (IllegalAccessException e) {
                LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            } catch (InvocationTargetException e) {
                LogUtil.logError("LockPatternUtil", LogUtil.getStackTrace(e));
            }
        }
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        return isSecure || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Parses the stored list in order. A missing or empty value yields an empty array. Any entry
     * that Integer.decode rejects makes the whole call return null rather than a partial array.
     */
    public int[] getWidgetIds() {
        SharedPreferences shared = context.getSharedPreferences("app_widgets", Context.MODE_MULTI_PROCESS);
        String str = shared.getString("widget_ids", null);
        int[] ids;
        if (str != null && str.length() > 0) {
            String[] split = str.split(",");
            ids = new int[split.length];
            int readIndex = 0;
            while (readIndex < split.length) {
                String s = split[readIndex];
                try {
                    // Integer.decode also accepts hex and octal forms such as 0x1F or 017, while
                    // saveWidgetIds writes only decimal.
                    ids[readIndex] = Integer.decode(s).intValue();
                }
                catch (NumberFormatException e) {
                    LogUtil.logWarning("LockPatternUtil", "Error when parsing widget id " + s);
                    return null;
                }
                readIndex++;
            }
        }
        else {
            ids = new int[0];
        }
        return ids;
    }

}
