package jp.qualefen.noname.mt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import app.shortcut.EditorCommand;
import app.shortcut.ShortcutStore;

import b3.u_2;

import java.io.File;
import java.util.LinkedHashMap;

import u2.g_2;

public final class MainApplication extends Application {
    public static final LinkedHashMap<EditorCommand, Integer> defaultShortcuts;
    public static ShortcutStore shortcutStore = null;

    /**
     * Returns the display name for content URIs and the last path segment for anything else.
     * Returns null when neither can be read.
     */
    public final String resolveFileName(Uri uri) {
        g_2.e(uri, "uri");

        String fileName;
        String scheme = uri.getScheme();
        if (scheme != null) {
            // The hash comparison is only a quick pre-test; equals decides.
            if (scheme.hashCode() == 951530617 && scheme.equals("content")) {
                // Any failure while querying yields no name
                Object result;
                try {
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor == null) {
                        result = null;
                    } else {
                        try {
                            cursor.moveToFirst();
                            result = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        } catch (Throwable e) {
                            u_2.n(cursor, e);
                            throw e;
                        }
                        u_2.n(cursor, null);
                    }
                } catch (Throwable e) {
                    result = u_2.q(e);
                }

                if (result instanceof l2.c.a_2) {
                    result = null;
                }
                fileName = (String) result;
            } else {
                String path = uri.getPath();
                fileName = path != null ? (new File(path)).getName() : null;
            }
        } else {
            String path = uri.getPath();
            fileName = path != null ? (new File(path)).getName() : null;
        }

        return fileName;
    }

    @Override
    public void onCreate() {
        // The store must exist before the defaults can be saved below.
        this.shortcutStore = new ShortcutStore(this.getApplicationContext());

        Context context = this.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(androidx.preference.e_2.a(context), MODE_PRIVATE);
        String prefStr = prefs.getString(this.getString(R.string.prefkey_shortcuts), null);
        // Defaults are written only when the key has never been set. A stored empty string,
        // meaning no shortcuts, is kept and loads as an empty map.
        if (prefStr == null) {
            ShortcutStore store = this.shortcutStore;
            g_2.b(store);
            store.saveShortcuts(defaultShortcuts);
        }

        super.onCreate();
    }

    static {
        // Keep each code distinct. Loading keys the map by code, so a repeated code would leave
        // only one of its commands bound.
        l2.b_2[] pairs = new l2.b_2[]{
                new l2.b_2<>(EditorCommand.UNDO, 868),
                new l2.b_2<>(EditorCommand.REDO, 852),
                new l2.b_2<>(EditorCommand.GOTO_TOP, 122),
                new l2.b_2<>(EditorCommand.GOTO_BOTTOM, 123),
                new l2.b_2<>(EditorCommand.GOTO_LINE_BEGINNING, 468),
                new l2.b_2<>(EditorCommand.GOTO_LINE_END, 532),
                new l2.b_2<>(EditorCommand.CUT_LINE, 628),
                new l2.b_2<>(EditorCommand.CUT, 836),
                new l2.b_2<>(EditorCommand.COPY, 500),
                new l2.b_2<>(EditorCommand.PASTE, 804),
                new l2.b_2<>(EditorCommand.OPEN, 692),
                new l2.b_2<>(EditorCommand.SAVE, 756),
                new l2.b_2<>(EditorCommand.SAVE_AS, 757),
                new l2.b_2<>(EditorCommand.CLOSE, 820),
                new l2.b_2<>(EditorCommand.FIND, 548),
                new l2.b_2<>(EditorCommand.FIND_NEXT, 564),
                new l2.b_2<>(EditorCommand.FIND_PREV, 565)};
        // Insertion order is kept, so the saved string lists the commands in this order.
        LinkedHashMap map = new LinkedHashMap(u_2.F(pairs.length));

        for(int index = 0; index < pairs.length; ++index) {
            l2.b_2 pair = pairs[index];
            Object command = pair.b;
            Object code = pair.c;
            map.put(command, code);
        }

        defaultShortcuts = map;
    }
}
