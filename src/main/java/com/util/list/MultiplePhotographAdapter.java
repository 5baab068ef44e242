/*
 * Shows integer values as centred text rows and keeps one position selected. getView paints the
 * selected row red and gives every row a click listener that moves the selection and redraws the
 * list, so the highlight always marks the value getSelected reads. Subclasses change only the row
 * text, through getLabel.
 */
package com.util.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The photo-count list of PhotographSettingPopupWindow: one row a value; a tapped row selects
 * itself (highlighted), and getSelected returns its value. The first row starts selected.
 */
public class MultiplePhotographAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> items;
    private int selectedPosition = 0;

    public MultiplePhotographAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With an empty item list, items.get(0) throws IndexOutOfBoundsException, so call this only
     * once the list has a row.
     */
    public int getSelected() {
        return items.get(selectedPosition);
    }

    protected String getLabel(int value) {
        return String.valueOf(value);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused row keeps the size and padding set when it was made, so each bind sets only its
        // text, colours and listener.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(18);
            row.setPadding(0, 12, 0, 12);
        }
        row.setText(getLabel(items.get(position)));
        boolean selected = position == selectedPosition;
        row.setBackgroundColor(selected ? Color.argb(255, 232, 53, 29) : Color.TRANSPARENT);
        row.setTextColor(Color.WHITE);
        // The listener is replaced on every bind because a recycled row may still carry the
        // position of another item.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
