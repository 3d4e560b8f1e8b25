/*
 * Callback that receives the color confirmed in the picker dialog.
 */
package com.renvetor.common;

public interface ColorSelectionListener {
    void onColorSelected(int color);
}
