package com.pes.androidmaterialcolorpickerdialog;

/**
 * A replacement for the colour picker library's callback, which no registry here serves.
 */
public interface ColorPickerCallback {
    void onColorChosen(int color);
}
