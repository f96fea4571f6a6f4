/*
 * Sends a dialog button click to the fragment that owns the dialog, reads the listener that
 * fragment exposes, and closes the fragment afterwards. Each branch casts owner to the type its
 * kind expects without checking, so a mismatch throws ClassCastException at click time.
 * DismissClickListener calls the remaining listener methods of the same two confirm dialog types.
 */
package app.shortcut;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import jp.qualefen.noname.mt.ConfirmDialogFragment;
import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.MessageDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    // selects which dialog this listener serves
    public final int kind;
    /**
     * The listener is read from this fragment at click time, not at construction. A listener set
     * on the fragment after this object is built is therefore still called.
     */
    public final DialogFragment owner;

    public DialogClickListener(final DialogFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // kind 0 calls onConfirm and kind 1 calls onDontSave. Any other value goes to a
        // MessageDialogFragment without a listener. A null listener is skipped, and dismiss()
        // is always called on the owner after any listener.
        switch (this.kind) {
            default: {
                final MessageDialogFragment messageDialogFragment = (MessageDialogFragment)this.owner;
                // Fails immediately if owner is null, before dismiss is reached.
                Intrinsics.checkNotNullParameter(messageDialogFragment, "this$0");
                messageDialogFragment.dismiss();
                break;
            }
            case 1: {
                final MainActivity.ConfirmSaveDialog confirmSaveDialog = (MainActivity.ConfirmSaveDialog)this.owner;
                Intrinsics.checkNotNullParameter(confirmSaveDialog, "this$0");
                final MainActivity.ConfirmSaveDialog.ConfirmSaveListener listener = confirmSaveDialog.listener;
                if (listener != null) {
                    listener.onDontSave();
                }
                confirmSaveDialog.dismiss();
                break;
            }
            case 0: {
                final ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment)this.owner;
                Intrinsics.checkNotNullParameter(confirmDialogFragment, "this$0");
                final ConfirmDialogFragment.ConfirmListener listener = confirmDialogFragment.listener;
                if (listener != null) {
                    listener.onConfirm();
                }
                confirmDialogFragment.dismiss();
                break;
            }
        }
    }
}
