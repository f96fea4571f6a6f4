/*
 * Shows a single OK alert with text passed in through the "message" argument.
 * Companion.newInstance builds the fragment and packs that argument, and onCreateDialog reads it
 * back when the dialog is created.
 */
package jp.qualefen.noname.mt;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.shortcut.DialogClickListener;

public final class MessageDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Defaults to empty so the dialog still builds when there are no arguments, the key is
        // absent, or newInstance was given null.
        String message = "";
        if (args != null) {
            String text = args.getString("message");
            if (text != null) {
                message = text;
            }
        }
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2));
        return builder.create();
    }

    public static final class Companion {
        /**
         * Keeping the text in the arguments bundle rather than a field lets the framework supply
         * it again when it recreates the fragment.
         */
        public static MessageDialogFragment newInstance(String message) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
