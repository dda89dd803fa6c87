/*
 * Static helpers that store the signed-in user's details, push registration data, refresh
 * timestamps, per-beacon notification times and several flags and counters in one
 * SharedPreferences file named by KEY_SHARED_PREFERENCES. Public getters and setters map each item
 * to a fixed key and delegate to private typed saveValue and getValue overloads. Each overload
 * opens the same file, in multi-process mode above API level GINGERBREAD_MR1 and private mode
 * otherwise. Every write commits synchronously before returning. Reads through getValue swallow
 * any exception and fall back to null or the caller's default, so a missing key and a failed read
 * look the same.
 */
package com.dravonor.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.User;

/**
 * Holds no instance state; every call reopens the preferences file through the Context it is
 * given.
 */
public class UserDataManager {

    private static final String TAG = UserDataManager.class.getSimpleName();
    /**
     * Name of the one preferences file that every helper below opens; public, so it is visible
     * outside this class.
     */
    public static final String KEY_SHARED_PREFERENCES = "PREFS";

    private static final String KEY_USER_LOGIN_TOKEN = "key_user_login_token";
    private static final String KEY_USERNAME = "key_username";
    private static final String KEY_USER_PASSWORD = "key_user_password";
    private static final String KEY_USER_SIGLA = "key_user_sigla";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_USER_SOURCE = "key_user_source";
    private static final String KEY_USER_EXHIBITOR_TYPE = "key_user_exhibitor_type";
    /**
     * Joined with a beacon id to form one key per beacon, e.g. id 42 gives "beacon_notifier_42".
     */
    private static final String KEY_BEACON_NOTIFIER_PREFIX = "beacon_notifier_";
    private static final String KEY_LAST_EXHIBITORS_REFRESH = "key_last_exhibitors_refresh";
    private static final String KEY_LAST_INFOS_REFRESH = "key_last_infos_refresh";
    /**
     * Stored as an int by saveAppVersionRegistered and read back with getInt.
     */
    public static final String PROPERTY_APP_VERSION = "appVersion";

    // Notifications
    public static final String PROPERTY_REG_ID = "registration_id";

    // I'M HERE feature
    private static final String KEY_IM_HERE_ENABLED = "KEY_IM_HERE_ENABLED";

    private static final String KEY_INSTRAGRAM_TOKEN = "KEY_INSTRAGRAM_TOKEN";
    private static final String KEY_AROUNDVIORO_OPEN_COUNT = "KEY_AROUNDVIORO_OPEN_COUNT";
    private static final String KEY_AROUNDVIORO_SHOW_COUNT = "KEY_AROUNDVIORO_SHOW_COUNT";

    private static final String KEY_SELLER_NAME_SURNAME = "KEY_SELLER_NAME_SURNAME";

    // *** UTILS **** //
    private static void saveValue(Context context, String key, String value) {
        // Storing a null string through putString removes the key, so if saveUser gets a null
        // token, isLogged turns false.
        SharedPreferences settings = null;
        // Above API 10 multi-process mode is requested so the file is checked for changes made by
        // other processes; older versions open it in private mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning; its boolean result is discarded, so callers do
        // not learn whether the write succeeded.
        editor.commit();
    }

    private static void saveValue(Context context, String key, boolean value) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Clears every key in the file except the push registration id, which is read first and
     * written back after the clear. The stored app version is not restored, so
     * getAppVersionRegistration returns Integer.MIN_VALUE afterwards.
     */
    public static void deleteAllValues(Context context) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Must be read before clear(), which removes this key along with all the others.
        String regId = getResgistrationId(context);

        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        // If no id was stored, regId is null and this write leaves the key absent.
        saveRegistrationId(context, regId);
    }

    private static void deleteValue(Context context, String key) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    private static void saveValue(Context context, String key, int value) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    private static void saveValue(Context context, String key, long value) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns null both when the key is absent and when the read fails, e.g. a ClassCastException
     * when the key holds a non-string value.
     */
    private static String getValue(Context context, String key) {
        String value = null;
        try {
            SharedPreferences settings = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            value = settings.getString(key, null);
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * Returns defaultValue when the key is absent or holds a value of another type, since getInt's
     * ClassCastException is swallowed.
     */
    private static int getValue(Context context, String key, int defaultValue) {
        int val = defaultValue;
        try {
            SharedPreferences settings = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            val = settings.getInt(key, defaultValue);
        } catch (Exception e) {
            ;
        }
        return val;
    }


    /**
     * Same fallback rule as the int overload: absent or non-boolean keys yield defaultValue.
     */
    private static boolean getValue(Context context, String key, boolean defaultValue) {
        boolean val = defaultValue;
        try {
            SharedPreferences settings = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            val = settings.getBoolean(key, defaultValue);
        } catch (Exception e) {
            ;
        }
        return val;
    }

    /**
     * Absent or non-long keys yield defaultValue; an int stored under the key does not count as a
     * long.
     */
    private static long getValue(Context context, String key, long defaultValue) {
        long val = defaultValue;
        try {
            SharedPreferences settings = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
            else
                settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            val = settings.getLong(key, defaultValue);
        } catch (Exception e) {
            ;
        }
        return val;
    }

    /**
     * Checks only that the key exists, whatever its type or content; unlike getValue, exceptions
     * here reach the caller.
     */
    private static boolean isValuePresent(final Context context, String key) {
        SharedPreferences settings = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        else
            settings = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    // **** USER *** //

    public static boolean isLogged(final Context context) {
        // Any stored token string counts as logged in, even an empty one; its content is not
        // checked.
        return isValuePresent(context, KEY_USER_LOGIN_TOKEN);
    }

    /**
     * Each field is committed separately, token first, so isLogged is already true before the
     * other seven keys are written.
     */
    public static void saveUser(final User user, final Context context) {
        saveValue(context, KEY_USER_LOGIN_TOKEN, user.getToken());
        saveValue(context, KEY_USERNAME, user.getUsername());
        saveValue(context, KEY_USER_SIGLA, user.getSigla());
        saveValue(context, KEY_USER_PASSWORD, user.getPassword());
        saveValue(context, KEY_USER_ID, user.getId());
        saveValue(context, KEY_USER_SOURCE, user.getSource());
        // getUserType reads this key with getInt, so anything other than an int stored here reads
        // back as 0.
        saveValue(context, KEY_USER_TYPE, user.getTipo());
        saveValue(context, KEY_USER_EXHIBITOR_TYPE, user.getTipoEspositore());
    }

    public static String getUserName(final Context context) {
        return getValue(context, KEY_USERNAME);
    }

    public static String getUserSigla(final Context context) {
        return getValue(context, KEY_USER_SIGLA);
    }

    public static String getUserSource(final Context context) {
        return getValue(context, KEY_USER_SOURCE);
    }

    public static String getUserToken(final Context context) {
        return getValue(context, KEY_USER_LOGIN_TOKEN);
    }

    public static String getUserId(final Context context) {
        return getValue(context, KEY_USER_ID);
    }

    public static String getUserPassword(final Context context) {
        return getValue(context, KEY_USER_PASSWORD);
    }

    /**
     * Returns 0 when unset or when the stored value is not an int.
     */
    public static int getUserType(final Context context){return getValue(context,KEY_USER_TYPE,0);}

    public static String getUserExhibitorType(final Context context){
        return getValue(context,KEY_USER_EXHIBITOR_TYPE);
    }

    /**
     * Replaces only the password key; the token and other user fields stay as they are.
     */
    public static void saveNewPassword(final Context context, String newPwd){
        saveValue(context,KEY_USER_PASSWORD,newPwd);
    }


    public static void saveLastExhibitorsRefresh(final long lastRefresh,Context context){
        saveValue(context,KEY_LAST_EXHIBITORS_REFRESH,lastRefresh);
    }

    public static long getLastExhibitorsRefresh(Context context){
        // -1 means no refresh has been recorded yet.
        return getValue(context,KEY_LAST_EXHIBITORS_REFRESH, -1L);
    }

    public static void saveLastInfosRefresh(final long lastRefresh,Context context){
        saveValue(context,KEY_LAST_INFOS_REFRESH,lastRefresh);
    }

    public static long getLastInfosRefresh(Context context){
        // -1 means no refresh has been recorded yet.
        return getValue(context,KEY_LAST_INFOS_REFRESH, -1L);
    }



    // ***** NOTIFICATIONS ***** //

    public static String getResgistrationId(final Context context) {
        // null when nothing is saved; this is the only value deleteAllValues keeps.
        return getValue(context, PROPERTY_REG_ID);
    }

    public static int getAppVersionRegistration(final Context context) {
        // Integer.MIN_VALUE when nothing is saved, so a comparison with a current version code
        // finds them different.
        return getValue(context, PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public static void saveRegistrationId(final Context context, String regId) {
        saveValue(context, PROPERTY_REG_ID, regId);
    }

    public static void saveAppVersionRegistered(final Context context, int appVersion) {
        saveValue(context, PROPERTY_APP_VERSION, appVersion);
    }


    // *** BEACONS

    public static long getLastTimeBeaconHasNotified(final Context context, final Beacon b) {
        // Returns 0, the epoch, when this beacon has never been stamped, so now minus this value
        // is the whole time since the epoch.
        return getValue(context, KEY_BEACON_NOTIFIER_PREFIX + b.getBeaconId(), 0L);
    }

    public static void saveLastTimeBeaconHasNotified(final Context context, final Beacon b) {
        // Stores the current wall-clock time in milliseconds under this beacon's own key.
        saveValue(context, KEY_BEACON_NOTIFIER_PREFIX + b.getBeaconId(), System.currentTimeMillis());
    }

    public static boolean isImHereFeatureEnabled(Context context) {
        // Off until setImHereFeatureState stores true.
        return getValue(context, KEY_IM_HERE_ENABLED, false);
    }


    public static void setImHereFeatureState(Context context, boolean state) {
        saveValue(context, KEY_IM_HERE_ENABLED, state);
    }

    public static String getInstragramToken(Context context) {
        return getValue(context, KEY_INSTRAGRAM_TOKEN);
    }

    public static boolean hasInstragramToken(Context context) {
        // A null string cannot be stored, so the second check only matters when the key holds a
        // non-string: contains is true, but getValue swallows the ClassCastException and returns
        // null.
        return isValuePresent(context, KEY_INSTRAGRAM_TOKEN)
                && getInstragramToken(context) != null;
    }

    public static void setInstragramToken(Context context, String token) {
        saveValue(context, KEY_INSTRAGRAM_TOKEN, token);
    }

    public static void deleteInstragramToken(Context context) {
        deleteValue(context, KEY_INSTRAGRAM_TOKEN);
    }

    public static void setAroundVioroOpenCount(Context context, int count){
        saveValue(context, KEY_AROUNDVIORO_OPEN_COUNT, count);
    }

    public static int getAroundVioroOpenCount(Context context){
        // An unset count reads as 999, not 0 as for the show count.
        return getValue(context, KEY_AROUNDVIORO_OPEN_COUNT,999);
    }

    public static void setAroundVioroShowCount(Context context, int count){
        saveValue(context, KEY_AROUNDVIORO_SHOW_COUNT,count);
    }

    public static int getAroundVioroShowCount(Context context){
        // An unset count reads as 0.
        return getValue(context, KEY_AROUNDVIORO_SHOW_COUNT, 0);
    }

    public static void setSellerNameSurname(Context context, String nameSurname) {
        saveValue(context, KEY_SELLER_NAME_SURNAME, nameSurname);
    }

    public static String getSellerNameSurname(Context context) {
        // null when never set.
        return getValue(context, KEY_SELLER_NAME_SURNAME);
    }
}
