/*
 * Walks the settings screen opened from the editor's menu. It checks the default font size,
 * imports a custom font through a document picker, and changes size, line spacing, colors and the
 * line-number toggle. It then returns home and checks each value on the editor's text view. The
 * editor is given only a cancelled result, so the checks show that it reapplies the stored
 * preferences on return whatever the result code.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsPickACustomFontAndApplyOnReturn() throws Exception {
        MainActivity editor = Editor.start();
        Editor.click(editor, R.id.menu_main_settings);
        // Settings is started for a result, and the same intent is later used to deliver that
        // result back to the editor.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs queued main-thread work before the preference fragment is looked up in the content
        // container.
        Editor.idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SeekBarPreference fontSize = screen.findPreference(settings.getString(R.string.prefkey_font_size));
        assertEquals(16, fontSize.getValue());

        // An empty document is created under the font's name and then filled with real font bytes
        // from the test resources, so the picked URI carries a usable font.
        Uri font = Editor.document("Cutive.ttf", "");
        try (InputStream in = getClass().getResourceAsStream("/fonts/CutiveMono.ttf")) {
            Files.copy(in, Editor.Documents.file(font).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        screen.findPreference(settings.getString(R.string.prefkey_custom_font_name)).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {"*/*"}, request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Delivering the picked URI copies the font into the app's files directory under its
        // display name and shows that name as the checkbox summary. The size check rules out an
        // empty copy.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(font));
        CheckBoxPreference useFont = screen.findPreference(settings.getString(R.string.prefkey_use_custom_font));
        assertEquals("Cutive.ttf", useFont.getSummary());
        assertTrue(new File(settings.getFilesDir(), "Cutive.ttf").length() > 1000);

        useFont.performClick();
        // Size 30 comes back as text size 30, and line spacing 20 comes back as a multiplier of 2,
        // so the stored spacing counts tenths.
        fontSize.setValue(30);
        ((SeekBarPreference) screen.findPreference(settings.getString(R.string.prefkey_line_spacing))).setValue(20);
        ((ColorPreferenceCompat) screen.findPreference(settings.getString(R.string.prefkey_color_background))).saveValue(Color.BLACK);
        ((ColorPreferenceCompat) screen.findPreference(settings.getString(R.string.prefkey_color_text))).saveValue(Color.GREEN);
        ((CheckBoxPreference) screen.findPreference(settings.getString(R.string.prefkey_show_line_numbers))).performClick();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Editor.idle();
        MyEditText edit = editor.binding.editTextMain;
        assertEquals(30f, edit.getTextSize(), 0.1f);
        assertEquals(2f, edit.getLineSpacingMultiplier(), 0.01f);
        assertEquals(Color.GREEN, edit.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) edit.getBackground()).getColor());
        // Line numbers start shown, so the single click above turned them off.
        assertFalse(edit.getShowLineNumbers());
        assertTrue(edit.getTypeface() != null && edit.getTypeface() != Typeface.DEFAULT);
    }
}
