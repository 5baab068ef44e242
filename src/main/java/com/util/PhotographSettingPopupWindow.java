/*
 * A popup with three stacked panels of the photograph_setting layout: a main panel for single,
 * multiple or delayed capture, a panel listing shot counts and a panel listing delays. The
 * constructor inflates the layout, then viewInit binds views and click listeners, then init fills
 * both lists from fixed arrays. Clicks set mPhotographMode and multiplePhotographFlag, highlight
 * the chosen button and switch panels. Callers read the result through getPhotographMode,
 * getMultiplePhotographCount and getDelay; the last two ask the list adapters for their
 * selections.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welterix.technology.propel_1890.R;
import com.util.list.DelayPhotographAdapter;
import com.util.list.MultiplePhotographAdapter;

import java.util.ArrayList;

public class PhotographSettingPopupWindow extends PopupWindow {

    private Context context;

    public enum PhotographMode {
        SINGLE_PHOTOGRAPH, MULTIPLE_PHOTOGRAPH, DELAY_PHOTOGRAPH
    }

    private View contentView;

    private LinearLayout photographSetting1;

    private LinearLayout photograph;
    private LinearLayout multiplePhotographSettingButton;

    private LinearLayout photographSetting2;
    private LinearLayout backMultiplePhotographSetting;
    private ListView countList;

    private LinearLayout delayPhotographSettingButton;

    private LinearLayout photographSetting3;
    private LinearLayout backDelayPhotographSetting;
    private ListView delayList;

    /**
     * Starts as single capture; only the three mode click listeners change it.
     */
    private PhotographMode mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;
    /**
     * Set by choosing multiple or delayed capture and cleared by choosing single; while false,
     * getMultiplePhotographCount reports 1.
     */
    private boolean multiplePhotographFlag = false;
    private int multiplePhotographCount = 1;
    /**
     * Shot counts offered in the count list; init copies them in order, so row i shows
     * photoCounts[i].
     */
    private final Integer[] photoCounts = new Integer[] { 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    /**
     * Values offered in the delay list; getDelay returns whatever the delay adapter reports as
     * selected.
     */
    private Integer delayTimes[] = { 3000, 6000, 10000 };


    private CheckBox photographCheckBox;

    private int delayTime = 0;

    private MultiplePhotographAdapter mMultiplePhotographAdapter;
    private DelayPhotographAdapter mDelayPhotographAdapter;

    /**
     * The cast requires context to be an Activity, otherwise a ClassCastException is thrown.
     * viewInit must run before init, because init sets adapters on the list views that viewInit
     * looks up.
     */
    public PhotographSettingPopupWindow(final Context context, int width, int height, boolean focusable) {

        this.context = context;
        contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.photograph_setting, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        viewInit();

        init();
    }

    /**
     * Both back buttons share one listener. Only the first panel is left visible, so a new popup
     * opens on the main choices.
     */
    private void viewInit() {
        photographSetting1 = (LinearLayout)contentView.findViewById(R.id.photograph_setting1);
        photograph = (LinearLayout)contentView.findViewById(R.id.photograph);
        multiplePhotographSettingButton = (LinearLayout)contentView.findViewById(R.id.multiple_photograph_setting);

        photographSetting2 = (LinearLayout)contentView.findViewById(R.id.photograph_setting2);
        backMultiplePhotographSetting = (LinearLayout)contentView.findViewById(R.id.back_multiple_photograph);
        countList = (ListView)contentView.findViewById(R.id.photograph_count_list);

        delayPhotographSettingButton = (LinearLayout)contentView.findViewById(R.id.delay_photograph_setting);

        photographSetting3 = (LinearLayout)contentView.findViewById(R.id.photograph_setting3);
        backDelayPhotographSetting = (LinearLayout)contentView.findViewById(R.id.back_delay_photograph);
        delayList = (ListView)contentView.findViewById(R.id.photograph_delay_list);

        photograph.setOnClickListener(photographOnClickListener);
        multiplePhotographSettingButton.setOnClickListener(multiplePhotographSettingButtonOnClickListener);
        backMultiplePhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

        delayPhotographSettingButton.setOnClickListener(delayPhotographSettingButtonOnClickListener);
        backDelayPhotographSetting.setOnClickListener(backPhotographSettingOnClickListener);

        photographSetting3.setVisibility(View.GONE);
        photographSetting2.setVisibility(View.GONE);
        photographSetting1.setVisibility(View.VISIBLE);
    }

    /**
     * Each array is copied into an ArrayList in index order and handed to a new adapter, so list
     * rows match array indexes.
     */
    private void init() {
        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < photoCounts.length; i++) {
            items.add(i, photoCounts[i]);
        }
        mMultiplePhotographAdapter = new MultiplePhotographAdapter(context, items);
        countList.setAdapter(mMultiplePhotographAdapter);
        ArrayList<Integer> items2 = new ArrayList<Integer>();
        for (int i = 0; i < delayTimes.length; i++) {
            items2.add(i, delayTimes[i]);
        }
        mDelayPhotographAdapter = new DelayPhotographAdapter(context, items2);
        delayList.setAdapter(mDelayPhotographAdapter);
    }

    private void setMultiplePhotograph(int multiplePhotographCount) {
        this.multiplePhotographCount = multiplePhotographCount;
    }

    /**
     * Returns 1 whenever single capture was chosen last. Otherwise it returns the count adapter's
     * selection, also in delayed mode, because the delay button sets the flag too.
     */
    public int getMultiplePhotographCount() {
        if(multiplePhotographFlag) {
            return mMultiplePhotographAdapter.getSelected();
        } else {
            return 1;
        }
    }

    private android.widget.PopupWindow.OnDismissListener mDismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {

            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Choosing single capture clears the flag but does not switch panels. This button gets opaque
     * red and the other two the same colour at alpha 0, which makes them transparent.
     */
    private View.OnClickListener photographOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            multiplePhotographFlag = false;

            mPhotographMode = PhotographMode.SINGLE_PHOTOGRAPH;

            photograph.setBackgroundColor(Color.argb(255, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
        }
    };
    /**
     * Shows only the delay panel and highlights its button. It also sets the flag, so
     * getMultiplePhotographCount then reports the count adapter's selection in this mode too.
     */
    private View.OnClickListener delayPhotographSettingButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));

            photographSetting3.setVisibility(View.VISIBLE);
            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.GONE);

            mPhotographMode = PhotographMode.DELAY_PHOTOGRAPH;

            multiplePhotographFlag = true;
        }
    };
    /**
     * Shows only the count panel, highlights its button and sets the flag so the selected count is
     * reported.
     */
    private View.OnClickListener multiplePhotographSettingButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            photograph.setBackgroundColor(Color.argb(0, 232, 53, 29));
            multiplePhotographSettingButton.setBackgroundColor(Color.argb(255, 232, 53, 29));
            delayPhotographSettingButton.setBackgroundColor(Color.argb(0, 232, 53, 29));

            photographSetting3.setVisibility(View.GONE);
            photographSetting2.setVisibility(View.VISIBLE);
            photographSetting1.setVisibility(View.GONE);

            mPhotographMode = PhotographMode.MULTIPLE_PHOTOGRAPH;

            multiplePhotographFlag = true;
        }
    };
    /**
     * Returns to the main panel without touching the mode, flag or highlight, so the last chosen
     * mode stays in effect.
     */
    private View.OnClickListener backPhotographSettingOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            photographSetting3.setVisibility(View.GONE);
            photographSetting2.setVisibility(View.GONE);
            photographSetting1.setVisibility(View.VISIBLE);
        }
    };

    public PhotographMode getPhotographMode() {
        return mPhotographMode;
    }

    /**
     * The selection is returned whatever the mode, so only getPhotographMode tells whether a delay
     * applies.
     */
    public int getDelay() {
        return mDelayPhotographAdapter.getSelected();
    }

}
