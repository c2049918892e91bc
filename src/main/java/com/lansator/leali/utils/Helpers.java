package com.lansator.leali.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class Helpers {

    /**
     * Shared by save and get; renaming it loses any size already stored.
     */
    private String KEY_FEED = "key_feed";

    //Check network
    public boolean isConnected(Context c){
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only mobile and wifi are checked, so any other connection type counts as offline.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Devices without a given network type (e.g. wifi-only tablets) return null for it
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    //Save feed size to shared preferences
    public void saveFeedSize(Context c, long size){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putLong(KEY_FEED, size);
        // commit() writes on the calling thread; its result is ignored.
        edit.commit();
    }
    //Get feed size from shared preferences
    public long getFeedSize(Context c){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        // -1 means no size has been saved yet.
        return mPrefs.getLong(KEY_FEED, -1);
    }
}
