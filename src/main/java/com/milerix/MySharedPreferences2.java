/*
 * Stores settings through one lazily created instance that reaches SharedPreferences through a
 * static Context. setContext must be called with a non-null Context before getInstance, which
 * otherwise returns null. The audio switch keeps its own file, while the SD status and the generic
 * int helpers share the config file.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences2 {
    private static MySharedPreferences2 sp;
    private static Context context;

    /**
     * Replaces the Context used by every later read and write, including those on an instance that
     * already exists.
     */
    public static void setContext(Context context){
        MySharedPreferences2.context=context;
    }

    public static MySharedPreferences2 getInstance(){
        // The instance is created only once, and only after a Context is present.
        if(context!=null&&sp==null){
            sp=new MySharedPreferences2();
        }
        return sp;
    }

    private static final String SP_NAME="config";

    private final String AUDIO_BUTTON="AUDIO_BUTTON";

    public void saveAudioButtonSwitch(boolean business){
            SharedPreferences preferences=context.getSharedPreferences(AUDIO_BUTTON,Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(AUDIO_BUTTON,business);
            edit.commit();
    }

    public boolean getAudioButtonSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(AUDIO_BUTTON,Context.MODE_PRIVATE);
        return preferences.getBoolean(AUDIO_BUTTON,true);
    }


    /**
     * The caller picks the key, so this and setInt write into the same config file, and a key used
     * by both overwrites the other's value.
     */
    public void setSDStatus(String sdstatus,int status){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(sdstatus,status);
        edit.commit();
    }

    public int getSDStatus(String sdstatus,int defaultStatus){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(sdstatus, defaultStatus);
    }

    public void setInt(String key,int value){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key,value);
        edit.commit();
    }

    public int getInt(String key){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 for a key that was never stored.
        return preferences.getInt(key,0);
    }

}
