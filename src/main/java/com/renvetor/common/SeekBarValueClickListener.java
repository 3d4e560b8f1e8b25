/*
 * Click handler that opens an input dialog for typing a SeekBarPreference value directly. The
 * field is prefilled with the current value and the dialog carries the preference's title; OK
 * applies the value through SeekBarOkListener, and Cancel leaves it unchanged.
 */
package com.renvetor.common;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class SeekBarValueClickListener implements View.OnClickListener {
    final SeekBarPreference preference;

    SeekBarValueClickListener(SeekBarPreference seekbarpreference) {
        preference = seekbarpreference;
    }

    @Override
    public final void onClick(View v) {
        EditText edittext = new EditText(preference.getContext());
        edittext.setSingleLine(true);
        edittext.setText(Integer.toString(preference.value));
        (new AlertDialog.Builder(preference.getContext())).setTitle(preference.getTitle()).setView(edittext).setPositiveButton(android.R.string.ok, new SeekBarOkListener(this, edittext)).setNegativeButton(android.R.string.cancel, new SeekBarCancelListener(this)).show();
    }
}
