/*
 * Same device handling as WiFiHandlerFHW60Dev, with nothing changed or added.
 */
package com.util;

import android.content.Context;

public class WiFiHandlerFHW60KDev extends WiFiHandlerFHW60Dev {
    public WiFiHandlerFHW60KDev(Context context, int wifiWorkName) {
        super(context,wifiWorkName);
    }
}
