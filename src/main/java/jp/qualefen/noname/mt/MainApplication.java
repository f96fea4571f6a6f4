/*
 * Creates the application-wide ShortcutStore at start-up and seeds the stored shortcut list from a
 * built-in default table when the preference key is absent. The default table is a static,
 * insertion-ordered map from editor command to key code, built once when the class loads.
 * resolveFileName turns a content or file URI into a display name.
 */
package jp.qualefen.noname.mt;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.shortcut.EditorCommand;
import app.shortcut.ShortcutStore;

import java.io.File;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainApplication extends Application {
    /**
     * Insertion order is kept, so the saved string lists the commands in the order of the table in
     * the static block.
     */
    public static final LinkedHashMap<EditorCommand, Integer> defaultShortcuts;
    /**
     * Assigned in onCreate and null until then.
     */
    public static ShortcutStore shortcutStore = null;

    public final String resolveFileName(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        String fileName;
        String scheme = uri.getScheme();
        if (scheme != null) {
            // Content URIs have no usable path, so the name comes from the provider's display-name
            // column in the first row.
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                // Any failure while querying yields no name
                Object result;
                try {
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor == null) {
                        result = null;
                    } else {
                        try {
                            cursor.moveToFirst();
                            result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        // The cursor is closed on both the success and the failure path; on
                        // failure the exception is rethrown to the outer catch.
                        CloseableKt.closeFinally(cursor, null);
                    }
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }

                // Any exception from the query or the read becomes a failure marker and then null,
                // so callers get null rather than an exception; a null cursor also gives null.
                if (result instanceof Result.Failure) {
                    result = null;
                }
                fileName = (String) result;
            } else {
                // Other schemes use the last path segment, e.g. "/storage/docs/a.txt" gives
                // "a.txt"; a URI without a path gives null.
                String path = uri.getPath();
                fileName = path != null ? (new File(path)).getName() : null;
            }
        } else {
            // A URI with no scheme is handled like a file path.
            String path = uri.getPath();
            fileName = path != null ? (new File(path)).getName() : null;
        }

        return fileName;
    }

    @Override
    public void onCreate() {
        // The store is created before the check below, because the check needs it to write the
        // defaults.
        shortcutStore = new ShortcutStore(this.getApplicationContext());

        Context context = this.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), MODE_PRIVATE);
        String prefStr = prefs.getString(this.getString(R.string.prefkey_shortcuts), null);
        // Defaults are written only when the key is absent. An empty string saved after all
        // shortcuts were removed is kept, and it loads as an empty map.
        if (prefStr == null) {
            ShortcutStore store = shortcutStore;
            Intrinsics.checkNotNull(store);
            store.saveShortcuts(defaultShortcuts);
        }

        super.onCreate();
    }

    static {
        Pair[] pairs = new Pair[]{
                new Pair<>(EditorCommand.UNDO, 868),
                new Pair<>(EditorCommand.REDO, 852),
                new Pair<>(EditorCommand.GOTO_TOP, 122),
                new Pair<>(EditorCommand.GOTO_BOTTOM, 123),
                new Pair<>(EditorCommand.GOTO_LINE_BEGINNING, 468),
                new Pair<>(EditorCommand.GOTO_LINE_END, 532),
                new Pair<>(EditorCommand.CUT_LINE, 628),
                new Pair<>(EditorCommand.CUT, 836),
                new Pair<>(EditorCommand.COPY, 500),
                new Pair<>(EditorCommand.PASTE, 804),
                new Pair<>(EditorCommand.OPEN, 692),
                new Pair<>(EditorCommand.SAVE, 756),
                new Pair<>(EditorCommand.SAVE_AS, 757),
                new Pair<>(EditorCommand.CLOSE, 820),
                new Pair<>(EditorCommand.FIND, 548),
                new Pair<>(EditorCommand.FIND_NEXT, 564),
                new Pair<>(EditorCommand.FIND_PREV, 565)};
        // Sized for the number of pairs, so filling the map does not resize its table.
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));

        for(int index = 0; index < pairs.length; ++index) {
            Pair pair = pairs[index];
            Object command = pair.getFirst();
            Object code = pair.getSecond();
            map.put(command, code);
        }

        defaultShortcuts = map;
    }
}
