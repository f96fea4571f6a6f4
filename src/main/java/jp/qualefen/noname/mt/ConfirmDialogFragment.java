package jp.qualefen.noname.mt;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.shortcut.DialogClickListener;
import app.shortcut.DismissClickListener;

/**
 * Confirmation dialog whose text comes from the "message" argument. A missing argument bundle
 * leaves the message null.
 */
public final class ConfirmDialogFragment extends DialogFragment {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(S());
        Bundle args = g;
        String message = args != null ? args.getString("message") : null;
        AlertController.AlertParams params = builder.a;
        params.f = message;
        params.m = true;
        // OK and Cancel pass codes 0 and 2 to their listeners, which decide what each code does.
        builder.b(android.R.string.ok, new DialogClickListener(this, 0));
        DismissClickListener cancelListener = new DismissClickListener(this, 2);
        params.i = params.a.getText(android.R.string.cancel);
        params.j = cancelListener;
        return builder.a();
    }
}
