/*
 * Shows a cancelable OK/Cancel alert whose text comes from the "message" argument, and exposes a
 * ConfirmListener field that the caller assigns before showing it. Each button gets a handler
 * object built with this fragment and an int code.
 */
package jp.qualefen.noname.mt;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.shortcut.DialogClickListener;
import app.shortcut.DismissClickListener;

public final class ConfirmDialogFragment extends DialogFragment {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Set directly by the creating code after construction; it is not kept in the arguments
     * bundle.
     */
    public ConfirmListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        Bundle args = getArguments();
        // Missing arguments leave the message null, whereas MessageDialogFragment falls back to an
        // empty string.
        String message = args != null ? args.getString("message") : null;
        builder.setMessage(message);
        // Lets the user dismiss the dialog with Back without pressing either button.
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0));
        DismissClickListener cancelListener = new DismissClickListener(this, 2);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        return builder.create();
    }
}
