/*
 * Checks the settings screen's clear menu item. It asks first. The negative button keeps a changed
 * font size of 30. The positive button removes the stored preferences and resets both the
 * on-screen font size preference and its stored value to the default 16.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearSettingsTest {
    /**
     * Runs pending work first so that the preference fragment placed in android.R.id.content has
     * been committed, then finds the font size SeekBarPreference on it.
     */
    private static SeekBarPreference fontSize(SettingsActivity settings) {
        Editor.idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return screen.findPreference(settings.getString(R.string.prefkey_font_size));
    }

    @Test
    public void clearAsksThenResetsEveryPreferenceAndTheScreen() {
        Editor.start();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        String key = settings.getString(R.string.prefkey_font_size);
        // setValue persists through the preference, so storage holds 30, which the cancelled clear
        // must leave alone.
        fontSize(settings).setValue(30);

        shadowOf(settings).clickMenuItem(R.id.menu_settings_clear_prefs);
        Editor.idle();
        Editor.press(settings, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(30, prefs.getInt(key, 0));

        shadowOf(settings).clickMenuItem(R.id.menu_settings_clear_prefs);
        Editor.idle();
        Editor.press(settings, DialogInterface.BUTTON_POSITIVE);
        // The shortcuts key being gone shows that clearing reached stored entries other than the
        // font size.
        assertFalse(prefs.contains(settings.getString(R.string.prefkey_shortcuts)));
        // The font size preference is looked up again and compared with storage, so a reset of
        // only the screen or only the stored value fails.
        assertEquals(16, fontSize(settings).getValue());
        assertEquals(16, prefs.getInt(key, 0));
    }
}
