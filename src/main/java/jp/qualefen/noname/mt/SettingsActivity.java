/*
 * Hosts the preference screen as a fragment filling the content view, and adds an options menu
 * with Up navigation and a clear-all-settings action. Clearing goes through a
 * ConfirmDialogFragment whose listener wipes the default shared preferences and then swaps in a
 * fresh SettingsFragment. The nested SettingsFragment inflates the preference XML and shows the
 * stored custom font name as a summary. It also launches a document picker when the
 * custom-font-name preference is clicked, and picker results go to a PickResultHandler.
 */
package jp.qualefen.noname.mt;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import callback.PickResultHandler;

import app.shortcut.ServiceLocator;
import app.shortcut.ShortcutStore;

public final class SettingsActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.label_pref_activity));

        // Uses replace rather than add so that only one SettingsFragment occupies
        // android.R.id.content.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, new SettingsFragment());
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow just closes this activity instead of navigating to a parent.
                finish();
                break;
            case R.id.menu_settings_clear_prefs:
                String message = getString(R.string.message_confirm_clear_prefs);
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                Bundle bundle = new Bundle();
                // Uses the same "message" key that ConfirmDialogFragment reads in onCreateDialog.
                bundle.putString("message", message);
                dialog.setArguments(bundle);
                // The listener is assigned after setArguments and before show, so it is already in
                // place when the dialog appears.
                dialog.listener = new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        Context ctx = getApplicationContext();
                        // Opens the default shared preferences file by name and clears all of its
                        // keys. apply() updates memory at once and writes to disk in the
                        // background.
                        ctx.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(ctx), Context.MODE_PRIVATE).edit()
                                .clear().apply();
                        // 設定画面をリロード
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // A brand-new fragment rereads the now-cleared values, while the existing
                        // one would keep showing its old state.
                        transaction.replace(android.R.id.content, new SettingsFragment());
                        transaction.commit();
                    }

                    @Override
                    public final void onCancel() {
                    }
                };
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
        }
        // Every item falls through to the superclass, including the ones handled above, so its
        // return value decides the result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Final and assigned in the instance initializer, so it exists before any lifecycle
         * callback can call launch.
         */
        public final ActivityResultLauncher<String[]> fontPicker;

        // Registers the document picker used to choose a custom font file.
        {
            ActivityResultContracts.OpenDocument documentPickContract = new ActivityResultContracts.OpenDocument();
            PickResultHandler documentPickCallback = new PickResultHandler(2, this);
            // Registration must happen while the fragment is still being constructed, which is
            // why it lives in this initializer.
            fontPicker = registerForActivityResult(documentPickContract, documentPickCallback);
        }

        // Inflates R.xml.prefs and installs it as the preference screen.
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.prefs);
            // The summary goes on the use-custom-font preference, while the value itself is read
            // under the custom-font-name key.
            Preference fontName = findPreference(getString(R.string.prefkey_use_custom_font));
            if (fontName != null) {
                // Reads through the shared store's resources and prefs rather than through this
                // fragment's own context.
                ShortcutStore store = ServiceLocator.getInstance();
                String key = store.resources.getString(R.string.prefkey_custom_font_name);
                String filename = store.prefs.getString(key, null);
                // A stored name that is null shows an empty summary instead.
                fontName.setSummary(filename == null ? "" : filename);
            }
        }

        @Override
        public final boolean onPreferenceTreeClick(Preference preference) {
            String key = getString(R.string.prefkey_custom_font_name);
            // Calling equals on the known key avoids a failure when the clicked preference has no
            // key.
            if (key.equals(preference.getKey())) {
                fontPicker.launch(new String[] {"*/*"});
                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }
    }
}
