/*
 * Persists keyboard shortcuts in the app's default shared preferences as one string under a key
 * taken from resources. saveShortcuts writes each command and its key code as a "code,NAME:"
 * entry. loadShortcuts splits that string back into a map from code to command and skips entries
 * it cannot parse.
 */
package app.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.qualefen.noname.mt.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ShortcutStore {
    public final SharedPreferences prefs;
    public final Resources resources;

    /**
     * Both fields are read once from the context; the preferences file is the same default one
     * that MainApplication checks in onCreate.
     */
    public ShortcutStore(Context context) {
        this.prefs = context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        this.resources = context.getResources();
    }

    // Shortcuts are stored as "code,COMMAND:" entries
    public LinkedHashMap<Integer, EditorCommand> loadShortcuts() {
        LinkedHashMap<Integer, EditorCommand> map = new LinkedHashMap<>();
        ShortcutStore store = ServiceLocator.getInstance();
        String prefStr = store.prefs.getString(store.resources.getString(R.string.prefkey_shortcuts), null);
        // A missing key and an empty string both return an empty map, so an empty saved list loads
        // as no shortcuts.
        if (prefStr == null) prefStr = "";
        if (prefStr.isEmpty()) return map;
        // Example: "868,UNDO:852,REDO:" splits into "868,UNDO", "852,REDO" and a trailing empty
        // item, which the check below skips.
        for (String item : StringsKt.split(prefStr, new String[]{":"}, false, 0)) {
            if (!item.isEmpty()) {
                try {
                    ArrayList<String> pair = new ArrayList<>();
                    for (String part : StringsKt.split(item, new String[]{","}, false, 0)) {
                        if (!part.isEmpty()) {
                            pair.add(part);
                        }
                    }
                    // A bad number or an unknown command name throws a subclass of
                    // IllegalArgumentException, and only that entry is dropped; a later entry with
                    // the same code replaces an earlier one.
                    map.put(Integer.parseInt(pair.get(0)), EditorCommand.valueOf(pair.get(1)));
                } catch (IllegalArgumentException ignored) {/* do nothing */}
            }
        }

        return map;
    }

    public final void saveShortcuts(LinkedHashMap<EditorCommand, Integer> map) {
        Intrinsics.checkNotNullParameter(map, "map");

        // Entries follow the map's insertion order and each ends with ':'; an empty map writes an
        // empty string.
        StringBuilder prefStr = new StringBuilder();
        for (Map.Entry<EditorCommand, Integer> entry: map.entrySet() ) {
            EditorCommand command = entry.getKey();
            Integer code = entry.getValue();

            prefStr.append(String.valueOf(code.intValue()));
            prefStr.append(",");
            prefStr.append(command.name());
            prefStr.append(":");
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit()
                .putString(resources.getString(R.string.prefkey_shortcuts), prefStr.toString())
                .apply();
    }
}
