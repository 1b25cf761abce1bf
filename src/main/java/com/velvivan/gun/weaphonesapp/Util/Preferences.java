/*
 * Wraps the app's default SharedPreferences with named getters and setters for login data, the
 * push id, balance, click limits, impression seconds, the current date, the download tab, a click
 * count and a Gson-encoded list of ModelAllData. Each setter writes its own key with a synchronous
 * commit, and each getter returns a fixed default when the key is missing. getInstance keeps one
 * cached object, but new Preferences(ctx) reads and writes the same default file, so both routes
 * see the same data.
 */
package com.velvivan.gun.weaphonesapp.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvivan.gun.weaphonesapp.Model.ModelAllData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Preferences
{
    /**
     * Always the default shared preferences for the context, so every instance reads and writes
     * the same stored keys.
     */
    private SharedPreferences pref;

    /**
     * Set by the first getInstance call and reused after that; it is not synchronized, so two
     * threads calling at once could each create an instance, which only costs an extra object
     * since both use the same file.
     */
    public static Preferences store;

    /**
     * These key fields are the stored names; changing one makes values saved under the old name
     * unreadable by the getters.
     */
    private String  PRE_Token         = "token";
    private String  PRE_GcmId         = "gcmid";
    private String  PRE_Array         = "array";
    private String  PRE_Balance       = "balance";
    /**
     * The key is "impression", yet it holds the impression-seconds value set by
     * setPRE_ImapressionSecound.
     */
    private String  PRE_Impression    ="impression";
    private String  PRE_G_Click       ="g_max_click";
    private String  PRE_F_Click       ="f_max_click";
    private String  PRE_Referral      ="referral";
    private String  PRE_Name          ="name";
    private String  PRE_Mobile        ="mobile";
    private String  PRE_Id            ="id";
    private String  PRE_Date          ="date";
    private String  PRE_Tab           ="tab";
    private String  PRE_ClickCount    ="click_count";
    private String  PRE_Imei2         ="imei2";
    private String  PRE_CountryCode         		= "countrycode";
    private String  PRE_LoginType         		   = "logintype";
    private String  PRE_JoinDate         		   = "joindate";
    private String  PRE_FacebookId         		   = "facebookid";
    private String  PRE_GmailId         		   = "gmailid";
    private String  PRE_Image                  = "image";

    /**
     * Any Context works, since getDefaultSharedPreferences resolves the same file for the whole
     * app.
     */
    public Preferences(Context ctx) {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Only the context from the first call is used; later calls return the cached instance and
     * ignore their argument.
     */
    public static Preferences getInstance(Context ctx)
    {
        if (store == null)
        {
            store = new Preferences(ctx);
        }
        return store;
    }

    public void setPRE_Name(String name)
    {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // dropped; every setter in this class follows the same pattern, so API.Credit's four
        // setters make four separate writes.
        pref.edit().putString(PRE_Name, name).commit();
    }

    public String getPRE_Name()
    {
        return pref.getString(PRE_Name, "");
    }

    public void setPRE_Mobile(String mobile)
    {
        pref.edit().putString(PRE_Mobile, mobile).commit();
    }

    public String getPRE_Mobile()
    {
        return pref.getString(PRE_Mobile, "");
    }

    public void setPRE_GcmId(String gcmId)
    {
        pref.edit().putString(PRE_GcmId, gcmId).commit();
    }

    public String getPRE_GcmId()
    {
        return pref.getString(PRE_GcmId, "");
    }

    /**
     * Replaces the whole stored list with a JSON array; an empty list is stored as "[]" and a null
     * list as "null".
     */
    public void setPRE_Array(ArrayList<ModelAllData> arr)
    {
        Gson gson = new Gson();
        String json = gson.toJson(arr);
        pref.edit().putString(PRE_Array, json).commit();
    }

    public ArrayList<ModelAllData> getPRE_Array()
    {
        Gson gson = new Gson();
        // Defaults to null rather than "", because Gson returns null for a null string, so this
        // getter returns null when nothing has been saved.
        String json = pref.getString(PRE_Array, null);
        Type type = new TypeToken<ArrayList<ModelAllData>>() {}.getType();
        // The TypeToken keeps the generic element type so Gson rebuilds ModelAllData objects; the
        // stored "[]" comes back as an empty list.
        ArrayList<ModelAllData> preArr = gson.fromJson(json, type);
        return preArr;
    }

    public void setPRE_Token(String token)
    {
        pref.edit().putString(PRE_Token, token).commit();
    }

    public String getPRE_Token()
    {
        return pref.getString(PRE_Token, "");
    }

    public void setPRE_Balance(String balance)
    {
        pref.edit().putString(PRE_Balance, balance).commit();
    }

    public String getPRE_Balance()
    {
        return pref.getString(PRE_Balance, "");
    }

    public void setPRE_ImapressionSecound(String secound)
    {
        pref.edit().putString(PRE_Impression, secound).commit();
    }

    public String getPRE_ImapressionSecound()
    {
        // This getter and the two click-limit getters default to "0" rather than "", so callers
        // that parse them as numbers still get a valid value before the first credit response.
        return pref.getString(PRE_Impression, "0");
    }

    public void setPRE_G_MaxClick(String g_click)
    {
        pref.edit().putString(PRE_G_Click, g_click).commit();
    }

    public String getPRE_G_MaxClick()
    {
        return pref.getString(PRE_G_Click, "0");
    }

    public void setPRE_F_MaxClick(String f_click)
    {
        pref.edit().putString(PRE_F_Click, f_click).commit();
    }

    public String getPRE_F_MaxClick()
    {
        return pref.getString(PRE_F_Click, "0");
    }

    public void setPRE_Referral(String refer)
    {
        pref.edit().putString(PRE_Referral, refer).commit();
    }

    public String getPRE_Referral()
    {
        return pref.getString(PRE_Referral, "");
    }
    public void setPRE_Id(String refer)
    {
        pref.edit().putString(PRE_Id, refer).commit();
    }

    public String getPRE_Id()
    {
        return pref.getString(PRE_Id, "");
    }

    public void setPRE_currDate(String date)
    {
        pref.edit().putString(PRE_Date, date).commit();
    }

    public String getPRE_currDate()
    {
        return pref.getString(PRE_Date, "");
    }


    /**
     * Stored under the short key "tab"; InstallAppReceiver reads it back to choose the tab_id sent
     * with a credit call.
     */
    public void setPRE_TabForDownloadAPI(String tab)
    {
        pref.edit().putString(PRE_Tab, tab).commit();
    }

    public String getPRE_TabForDownloadAPI()
    {
        return pref.getString(PRE_Tab, "");
    }

    /**
     * The only int-valued key here, written with putInt, so reading the same key as a string would
     * fail with a ClassCastException.
     */
    public void setPRE_ClickCount(int count)
    {
        pref.edit().putInt(PRE_ClickCount, count).commit();
    }

    public int getPRE_ClickCount()
    {
        return pref.getInt(PRE_ClickCount, 0);
    }
}
