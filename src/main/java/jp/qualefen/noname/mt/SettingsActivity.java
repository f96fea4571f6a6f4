package jp.qualefen.noname.mt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.o_2;
import androidx.fragment.app.p;
import androidx.fragment.app.q_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import callback.PickResultHandler;

import compat.CompatActivity;

import contract.DocumentPickContract;

import app.shortcut.ServiceLocator;
import core.Services;

import java.util.concurrent.atomic.AtomicReference;

import prefxml.PreferenceXmlInflater;

/**
 * Hosts SettingsFragment in the content view and offers a menu action that wipes the default
 * preferences after the user confirms.
 */
public final class SettingsActivity extends CompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.a_2 actionBar = getAppBar();
        if (actionBar != null) {
            actionBar.a(true);
        }
        setTitle(getString(R.string.label_pref_activity));

        BackStackRecord transaction = new BackStackRecord(getFragmentManagerCompat());
        transaction.d(android.R.id.content, new SettingsFragment());
        transaction.f(false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the whole activity.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_settings_clear_prefs:
                String message = getString(R.string.message_confirm_clear_prefs);
                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                dialog.W(bundle);
                dialog.listener = new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        Context ctx = getApplicationContext();
                        // Clears the entire default preferences file, not only the keys shown on
                        // this screen. apply() updates the in-memory values at once, so the
                        // fragment rebuilt below already sees the cleared state.
                        ctx.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(ctx), 0).edit()
                                .clear().apply();
                        // 設定画面をリロード
                        BackStackRecord transaction = new BackStackRecord(getFragmentManagerCompat());
                        // A new fragment instance is needed so every entry rereads its value from
                        // the cleared preferences.
                        transaction.d(android.R.id.content, new SettingsFragment());
                        transaction.f(false);
                    }

                    @Override
                    public final void onCancel() {
                    }
                };
                dialog.b0(getFragmentManagerCompat(), "dialog");
                break;
        }
        // Every item, handled or not, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        public final q_2 fontPicker;

        // Registers the document picker used to choose a custom font file.
        {
            DocumentPickContract documentPickContract = new DocumentPickContract();
            PickResultHandler documentPickCallback = new PickResultHandler(2, this);
            o_2 registryProvider = new o_2(this);
            // Registration must happen while the fragment is still being constructed, as the
            // exception text states, which is why it lives in this initializer.
            if (b > 1) {
                throw new IllegalStateException("Fragment " + this
                        + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
            }
            AtomicReference holder = new AtomicReference<>();
            p preAttachListener = new p(this, registryProvider, holder, documentPickContract, documentPickCallback);
            // Registration runs at once when b >= 0; otherwise it is queued in S. fontPicker wraps
            // the holder so it works in either case.
            if (b >= 0) {
                preAttachListener.a();
            } else {
                S.add(preAttachListener);
            }
            fontPicker = new q_2(holder);
        }

        // Inflates R.xml.prefs and installs it as the preference screen.
        @Override
        public final void Y() {
            // Requires the preference manager that super.onCreate sets up.
            PreferenceManager prefMgr = V;
            if (prefMgr == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = S();

            PreferenceScreen oldRoot = V.g;

            // e stays true only while the XML is inflated and attached. Any pending editor in d is
            // applied once before e is reset.
            prefMgr.e = true;

            PreferenceXmlInflater inflater = new PreferenceXmlInflater(context, prefMgr);
            XmlResourceParser parser = context.getResources().getXml(R.xml.prefs);
            PreferenceGroup rawPrefs;
            try {
                rawPrefs = inflater.inflate(parser, oldRoot);
            } finally {
                // Closed even if inflation throws.
                parser.close();
            }
            // The root element of R.xml.prefs must be a PreferenceScreen, or this cast throws
            // ClassCastException.
            PreferenceScreen newRoot = (PreferenceScreen) rawPrefs;
            newRoot.m(prefMgr);

            SharedPreferences.Editor editor = prefMgr.d;
            if (editor != null) {
                editor.apply();
            }
            prefMgr.e = false;

            boolean result = false;

            PreferenceManager prefMgr2 = V;
            PreferenceScreen oldRoot2 = prefMgr2.g;
            // The old root is detached only when a different screen replaces it. Inflating into
            // the same root leaves it in place.
            if (newRoot != oldRoot2) {
                if (oldRoot2 != null) {
                    oldRoot2.p();
                }
                prefMgr2.g = newRoot;
                result = true;
            }
            if (result) {
                X = true;
                if (Y) {
                    Handler handler = a0;
                    // Message 1 is queued at most once, however often this runs before it is
                    // handled.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
            // Passes the saved font file name to the use-custom-font entry. An unset name becomes
            // an empty string.
            Preference fontName = findPreference(getString(R.string.prefkey_use_custom_font));
            if (fontName != null) {
                Services services = ServiceLocator.getInstance();
                String key = services.context.getString(R.string.prefkey_custom_font_name);
                String filename = services.prefs.getString(key, null);
                fontName.y(filename == null ? "" : filename);
            }
        }

        @Override
        public final boolean onPreferenceTreeClick(Preference preference) {
            String key = getString(R.string.prefkey_custom_font_name);
            // Tapping the font-name entry opens the picker for any MIME type and consumes the
            // click.
            if (key.equals(preference.l)) {
                fontPicker.a(new String[] {"*/*"});
                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }
    }
}
