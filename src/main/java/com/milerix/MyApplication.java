package com.milerix;

import android.app.Application;

import com.bellaRex.MyWiFiInfo;
import com.util.language.StringsFollowLanguage;

/**
 * Gives the static helpers their context at start, and the stored language to the strings.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StringsFollowLanguage.setLanguage(this, new MySharedPreferences(this).getLanguageSwitch());
        MySharedPreferences2.setContext(this);
        MyWiFiInfo.setContext(this);
    }
}
