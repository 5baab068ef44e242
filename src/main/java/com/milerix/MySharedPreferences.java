/*
 * Persists app settings in Android SharedPreferences through paired save and get methods that
 * share one Context. Most settings live in their own private preferences file, named after the
 * same constant that serves as the key, so each such file holds one value. Save_Date and Get_Date
 * instead share the mysave file for five integers, and Hand_Flag lives in the replacement file.
 * Every write goes through an Editor and commit(), which writes synchronously, and every read
 * passes a default that is returned until the matching save has run.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    /**
     * Every method opens its preferences file through this, so the object must be built with a
     * non-null Context before any call.
     */
    private Context context;
    /**
     * Serves both as the preferences file name and as the key inside that file, like the other key
     * constants below.
     */
    public final String POSITION_PERCENTAGE="POSITION_PERCENTAGE";
    public final String THROTTLE_BUTTON_SWITCH="THROTTLE_BUTTON_SWITCH";
    public final String LANGUAGE_SWITCH="LANGUAGE_SWITCH";
    public final String HD_PREVIEW_SWITCH="HD_PREVIEW_SWITCH";
    public final String KEEP_HIGH_SWITCH="KEEP_HIGH_SWITCH";
    public final String TWO_SCREEN_SWITCH="TWO_SCREEN_SWITCH";
    /**
     * Returned by getTwoScreenSwitch while nothing has been saved.
     */
    private final boolean DEFAULT_TWO_SCREEN_SWITCH=false;
    private final String REVERSAL_VIDEO="REVERSAL_VIDEO";
    private final String TRACK_CONTROL_MODE="TRACK_CONTROL_MODE";
    private final String AUTODYNE_MODE="AUTODYNE_MODE";

    public MySharedPreferences(Context context){
        this.context=context;
    }

    /**
     * All five integers go through one Editor, so a single commit applies them together to the
     * mysave file.
     */
    public void Save_Date(int auto_Sava,int manual_rotate,int vertical,int level,int left_level)
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("auto_save",auto_Sava);
        editor.putInt("manual_rotate",manual_rotate);
        editor.putInt("vertical",vertical);
        editor.putInt("level",level);
        editor.putInt("left_level",left_level);
        editor.commit();
    }

    public void Save_Replacement_Date(int Hand_Flag)
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Hand_Flag",Hand_Flag);
        editor.commit();
    }

    /**
     * Reads the value written by Save_Replacement_Date, or 0 if it was never saved.
     */
    public int Get_Hand_Flag()
    {
        SharedPreferences preferences=context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
        return preferences.getInt("Hand_Flag",0);
    }

    /**
     * Returns the values in the order Save_Date takes them: auto_save (default 1), then
     * manual_rotate, vertical, level and left_level (default 0 each). Example: before any save the
     * result is {1, 0, 0, 0, 0}.
     */
    public int[] Get_Date()
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
        int auto_Sava=sharedPreferences.getInt("auto_save",1);
        int manual_rotate=sharedPreferences.getInt("manual_rotate",0);
        int vertical=sharedPreferences.getInt("vertical",0);
        int level=sharedPreferences.getInt("level",0);
        int left_level=sharedPreferences.getInt("left_level",0);
        return new int[]{auto_Sava,manual_rotate,vertical,level,left_level};
    }

    public void savePositionControlPercentageFactor(int business){
            SharedPreferences preferences=context.getSharedPreferences(POSITION_PERCENTAGE,Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(POSITION_PERCENTAGE,business);
            edit.commit();
    }

    public int getPositionControlPercentageFactor(){
        SharedPreferences preferences=context.getSharedPreferences(POSITION_PERCENTAGE,Context.MODE_PRIVATE);
        // Returns 2 until savePositionControlPercentageFactor has stored a value.
        return preferences.getInt(POSITION_PERCENTAGE,2);
    }

    public void saveThrottleButtonSwitch(int business){
        SharedPreferences preferences=context.getSharedPreferences(THROTTLE_BUTTON_SWITCH,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(THROTTLE_BUTTON_SWITCH,business);
        edit.commit();
    }

    public int getThrottleButtonSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(THROTTLE_BUTTON_SWITCH,Context.MODE_PRIVATE);
        return preferences.getInt(THROTTLE_BUTTON_SWITCH,0);
    }

    public void saveLanguageSwitch(int business){
        SharedPreferences preferences=context.getSharedPreferences(LANGUAGE_SWITCH,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(LANGUAGE_SWITCH,business);
        edit.commit();
    }

    public int getLanguageSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(LANGUAGE_SWITCH,Context.MODE_PRIVATE);
        // Returns 1 until saveLanguageSwitch has stored a value.
        return preferences.getInt(LANGUAGE_SWITCH,1);
    }

    public void saveHD720PreviewSwitch(boolean business){
        SharedPreferences preferences=context.getSharedPreferences(HD_PREVIEW_SWITCH,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(HD_PREVIEW_SWITCH,business);
        edit.commit();
    }

    public boolean getHD720Preview(){
        SharedPreferences preferences=context.getSharedPreferences(HD_PREVIEW_SWITCH,Context.MODE_PRIVATE);
        // Defaults to true, as getKeepHighSwitch does, while the two-screen, reversal, track and
        // autodyne switches default to false.
        return preferences.getBoolean(HD_PREVIEW_SWITCH,true);
    }

    public void saveKeepHighSwitch(boolean business){
        SharedPreferences preferences=context.getSharedPreferences(KEEP_HIGH_SWITCH,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEEP_HIGH_SWITCH,business);
        edit.commit();
    }

    public boolean getKeepHighSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(KEEP_HIGH_SWITCH,Context.MODE_PRIVATE);
        return preferences.getBoolean(KEEP_HIGH_SWITCH,true);
    }

    public void saveTwoScreenSwitch(boolean business){
        SharedPreferences preferences=context.getSharedPreferences(TWO_SCREEN_SWITCH,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(TWO_SCREEN_SWITCH,business);
        edit.commit();
    }

    public boolean getTwoScreenSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(TWO_SCREEN_SWITCH,Context.MODE_PRIVATE);
        return preferences.getBoolean(TWO_SCREEN_SWITCH,DEFAULT_TWO_SCREEN_SWITCH);
    }

    /**
     * Uses the file named mySave, a different name from the mysave file of Save_Date and Get_Date;
     * this method and getIsFirstTimeOpen must keep the same name to see each other's value.
     */
    public void setIsFirstOpen(boolean bol){
        SharedPreferences preferences=context.getSharedPreferences("mySave",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFirstTimeOpen",bol);
        edit.commit();
    }

    public boolean getIsFirstTimeOpen(){
        SharedPreferences preferences=context.getSharedPreferences("mySave",Context.MODE_PRIVATE);
        // Returns true until setIsFirstOpen has stored a value.
        return preferences.getBoolean("isFirstTimeOpen",true);
    }

    /**
     * Only ever stores true, and no method in this class writes false, so after one call
     * getReversalVideo returns true.
     */
    public void saveReversalVideo() {
        SharedPreferences preferences = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(REVERSAL_VIDEO, true);
        edit.commit();
    }

    public boolean getReversalVideo(){
        SharedPreferences preferences=context.getSharedPreferences(REVERSAL_VIDEO,Context.MODE_PRIVATE);
        return preferences.getBoolean(REVERSAL_VIDEO,false);
    }

    public void saveTrackControlModeSwitch(boolean business) {
        SharedPreferences preferences = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(TRACK_CONTROL_MODE, business);
        edit.commit();
    }

    public boolean getTrackControlModeSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(TRACK_CONTROL_MODE,Context.MODE_PRIVATE);
        // Track and autodyne modes sit in separate files and neither save method touches the
        // other, so both getters can return true at once.
        return preferences.getBoolean(TRACK_CONTROL_MODE,false);
    }

    public void saveAutodyneControlModeSwitch(boolean business) {
        SharedPreferences preferences = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(AUTODYNE_MODE, business);
        edit.commit();
    }

    public boolean getAutodyneControlModeSwitch(){
        SharedPreferences preferences=context.getSharedPreferences(AUTODYNE_MODE,Context.MODE_PRIVATE);
        return preferences.getBoolean(AUTODYNE_MODE,false);
    }

}
