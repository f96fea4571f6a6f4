/*
 * Checks how shortcut bindings are kept in preferences. The first start writes the defaults, a
 * rerun of application startup leaves a stored value alone, and loading skips entries that do not
 * parse.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.shortcut.EditorCommand;
import app.shortcut.ServiceLocator;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutStoreTest {
    @Test
    public void firstStartStoresTheDefaultsAndLaterStartsKeepWhatIsStored() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String key = app.getString(R.string.prefkey_shortcuts);
        Map<Integer, EditorCommand> loaded = ServiceLocator.getInstance().loadShortcuts();
        assertEquals(MainApplication.defaultShortcuts.size(), loaded.size());
        // Keys are plain ints: 54 * 16 + 4 is 868, the same code the stored default string starts
        // with in the start test.
        assertEquals(EditorCommand.UNDO, loaded.get(54 * 16 + 4));
        assertEquals(EditorCommand.SAVE_AS, loaded.get(47 * 16 + 5));

        // A stored empty string means no shortcuts, and a later start keeps it.
        prefs.edit().putString(key, "").commit();
        app.onCreate();
        assertEquals("", prefs.getString(key, null));
        assertTrue(ServiceLocator.getInstance().loadShortcuts().isEmpty());

        // Entries whose code or command does not parse are skipped.
        prefs.edit().putString(key, "868,UNDO:x,REDO:999,NOPE:500,COPY:").commit();
        assertEquals(Map.of(868, EditorCommand.UNDO, 500, EditorCommand.COPY), ServiceLocator.getInstance().loadShortcuts());
    }
}
