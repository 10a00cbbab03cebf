package com.renrolin.datamodel;

/**
 * Told which item a selection dialog's user chose.
 */
public interface DialogSelectListener {
    void onSelected(int value);
}
