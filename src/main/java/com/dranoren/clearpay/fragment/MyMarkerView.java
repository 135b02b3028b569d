/*
 * Inflates custom_marker once and, for each touched entry, writes the entry's y value as a dollar
 * price into its one label.
 */
package com.dranoren.clearpay.fragment;

import android.content.Context;
import android.widget.TextView;

import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * The price chart's marker: shows the price of the point the user touches.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent1;

    public MyMarkerView(Context context) {
        super(context, R.layout.custom_marker);
        tvContent1 = findViewById(R.id.tvContent1);
    }

    @Override
    public void refreshContent(Entry e) {
        tvContent1.setText(String.format("$%s", AssetList.autoFormatDecimals(e.getY())));
        // The base refreshContent measures and lays out the marker, so the text is set first and
        // the size fits the new text.
        super.refreshContent(e);
    }
}
