/*
 * A dialog stacking a swatch, red, green and blue bars of 0 to 255, and a Select button; each bar
 * change repaints the swatch, and Select passes the colour to the callback but leaves the dialog
 * open.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A replacement for the colour picker library's dialog, which no registry here serves: three bars
 * set red, green and blue (0 to 255), a swatch shows the colour, and Select hands it to the callback.
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar[] bars = new SeekBar[3];
    private final View swatch;
    private ColorPickerCallback callback;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(activity);
        content.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] start = {red, green, blue};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            bars[i].setOnSeekBarChangeListener(this);
            content.addView(bars[i]);
        }
        Button select = new Button(activity);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onColorChosen(color());
                }
            }
        });
        content.addView(select);
        setContentView(content);
        swatch.setBackgroundColor(color());
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    private int color() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(color());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
