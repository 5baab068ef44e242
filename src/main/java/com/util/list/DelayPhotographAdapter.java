package com.util.list;

import android.content.Context;

import java.util.ArrayList;

/**
 * The delay list of PhotographSettingPopupWindow: values in ms, shown in seconds ("3 s").
 */
public class DelayPhotographAdapter extends MultiplePhotographAdapter {
    public DelayPhotographAdapter(Context context, ArrayList<Integer> items) {
        super(context, items);
    }

    @Override
    protected String getLabel(int value) {
        return (value / 1000) + " s";
    }
}
