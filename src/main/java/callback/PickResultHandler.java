/*
 * Registered as the callback of an activity result launcher that returns a Uri, it runs on the
 * settings fragment once a document has been picked. It asks MainApplication for the Uri's display
 * name, opens the content through the context's ContentResolver and writes it into getFilesDir.
 * Only after that copy completes without an IOException does it update the shared ShortcutStore
 * preferences and the on-screen summary, so the stored name never points at a file whose copy
 * failed.
 */
package callback;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

import app.shortcut.ServiceLocator;
import app.shortcut.ShortcutStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.qualefen.noname.mt.MainApplication;
import jp.qualefen.noname.mt.R;
import jp.qualefen.noname.mt.SettingsActivity;

import kotlin.io.ByteStreamsKt;

/**
 * The custom font picker's callback: copies the picked file into the app's files directory under
 * its display name, stores that name and shows it on the use-custom-font entry. Nothing picked, or
 * a file that cannot be copied, changes nothing.
 */
public final class PickResultHandler implements ActivityResultCallback<Uri>
{
    public final int kind;
    /**
     * Supplies the context, the files directory and the preference screen; requireContext throws
     * if the fragment is no longer attached when the result arrives.
     */
    public final SettingsActivity.SettingsFragment fragment;

    public PickResultHandler(final int kind, final SettingsActivity.SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(final Uri uri) {
        if (uri == null) {
            return;
        }
        final Context context = this.fragment.requireContext();
        final String name = ((MainApplication) context.getApplicationContext()).resolveFileName(uri);
        if (name == null) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            // A file of the same name already in the files directory is replaced, because
            // FileOutputStream truncates it.
            try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
                // Copies in 8192-byte chunks; both try-with-resources blocks close their stream
                // even when the copy throws.
                ByteStreamsKt.copyTo(in, out, 8192);
            }
        } catch (IOException e) {
            // A failed open, copy or close returns before any preference is written.
            return;
        }
        final ShortcutStore store = ServiceLocator.getInstance();
        store.prefs.edit().putString(store.resources.getString(R.string.prefkey_custom_font_name), name).apply();
        final Preference useCustomFont = this.fragment.findPreference(this.fragment.getString(R.string.prefkey_use_custom_font));
        // findPreference returns null when the key is not on this screen; then only the stored
        // name changes.
        if (useCustomFont != null) {
            useCustomFont.setSummary(name);
        }
    }
}
