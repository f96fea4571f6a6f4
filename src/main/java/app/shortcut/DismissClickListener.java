/*
 * Counterpart of DialogClickListener for the remaining buttons: it calls a listener on the owning
 * fragment if one is set, then dismisses that fragment. Kind 0 saves through a ConfirmSaveDialog.
 * Kind 1 closes a ConfirmSaveDialog with no callback. Any other value cancels a
 * ConfirmDialogFragment. Because each branch casts owner to the type its kind expects, a
 * mismatched owner fails only when the button is clicked.
 */
package app.shortcut;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import jp.qualefen.noname.mt.ConfirmDialogFragment;
import jp.qualefen.noname.mt.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    // selects which dialog button this listener serves
    public final int kind;
    public final DialogFragment owner;

    public DismissClickListener(final DialogFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // A null listener is skipped, and dismiss() is always called on the owner after any
        // listener.
        switch (this.kind) {
            default: {
                final ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment)this.owner;
                Intrinsics.checkNotNullParameter(confirmDialogFragment, "this$0");
                final ConfirmDialogFragment.ConfirmListener listener = confirmDialogFragment.listener;
                if (listener != null) {
                    listener.onCancel();
                }
                confirmDialogFragment.dismiss();
                break;
            }
            case 1: {
                // Kind 1 fires no listener, so the save dialog's listener is told neither save nor
                // don't-save.
                final MainActivity.ConfirmSaveDialog confirmSaveDialog = (MainActivity.ConfirmSaveDialog)this.owner;
                Intrinsics.checkNotNullParameter(confirmSaveDialog, "this$0");
                confirmSaveDialog.dismiss();
                break;
            }
            case 0: {
                final MainActivity.ConfirmSaveDialog confirmSaveDialog = (MainActivity.ConfirmSaveDialog)this.owner;
                Intrinsics.checkNotNullParameter(confirmSaveDialog, "this$0");
                final MainActivity.ConfirmSaveDialog.ConfirmSaveListener listener = confirmSaveDialog.listener;
                // onSave runs before dismiss, the same order every branch uses.
                if (listener != null) {
                    listener.onSave();
                }
                confirmSaveDialog.dismiss();
                break;
            }
        }
    }
}
