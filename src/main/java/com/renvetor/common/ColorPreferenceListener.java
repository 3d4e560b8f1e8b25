/*
 * Stores a color chosen in the picker into a ColorPreference: sets its field, persists it, then
 * calls notifyChanged.
 */
package com.renvetor.common;

final class ColorPreferenceListener implements ColorSelectionListener {
    final ColorPreference preference;

    ColorPreferenceListener(ColorPreference colorpreference) {
        preference = colorpreference;
    }

    @Override
    public final void onColorSelected(int c) {
        preference.color = c;
        preference.persistInt(preference.color);
        preference.notifyChanged();
    }
}
