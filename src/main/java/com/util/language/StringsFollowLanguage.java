package com.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.milerix.MySharedPreferences;

import java.util.Locale;

/**
 * Strings in the language the user chose on the home screen, whatever the phone's locale.
 * Switch values as the help images name them: 0 Chinese, 1 English, 2 French, 3 Spanish,
 * 4 Polish, 5 Italian, 6 German, 7 Portuguese, 8 Dutch; any other value is English.
 * MyApplication sets the stored language at start, so getString works from then on.
 */
public class StringsFollowLanguage {
    private static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH,
            Locale.FRENCH, new Locale("es"), new Locale("pl"), Locale.ITALIAN, Locale.GERMAN,
            new Locale("pt"), new Locale("nl")};
    private static Resources resources;

    /** Stores the language switch and makes getString answer in that language. */
    public static void setLanguage(Context context, int language) {
        Context app = context.getApplicationContext();
        new MySharedPreferences(app).saveLanguageSwitch(language);
        Locale locale = language >= 0 && language < LOCALES.length ? LOCALES[language] : Locale.ENGLISH;
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        resources = app.createConfigurationContext(config).getResources();
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }
}
