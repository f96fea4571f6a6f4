package app.shortcut;

import android.content.DialogInterface;

import jp.qualefen.noname.mt.ConfirmDialogFragment;
import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.MessageDialogFragment;

/**
 * One listener shared by three dialogs. kind picks the dialog, and owner must be of the matching
 * type or the cast fails.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
    // selects which dialog this listener serves
    public final int kind;
    public final androidx.fragment.app.m_2 owner;

    public DialogClickListener(final androidx.fragment.app.m_2 owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // kind 0 calls onConfirm and kind 1 calls onDontSave. Any other value goes to a
        // MessageDialogFragment without a listener. A null listener is skipped, and Y(false,
        // false) is always called on the owner after any listener.
        switch (this.kind) {
            default: {
                final MessageDialogFragment messageDialogFragment = (MessageDialogFragment)this.owner;
                final int companion = MessageDialogFragment.Companion;
                u2.g_2.e(messageDialogFragment, "this$0");
                messageDialogFragment.Y(false, false);
                break;
            }
            case 1: {
                final MainActivity.ConfirmSaveDialog confirmSaveDialog = (MainActivity.ConfirmSaveDialog)this.owner;
                final int companion = MainActivity.ConfirmSaveDialog.Companion;
                u2.g_2.e(confirmSaveDialog, "this$0");
                final MainActivity.ConfirmSaveDialog.ConfirmSaveListener listener = confirmSaveDialog.listener;
                if (listener != null) {
                    listener.onDontSave();
                }
                confirmSaveDialog.Y(false, false);
                break;
            }
            case 0: {
                final ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment)this.owner;
                final int companion = ConfirmDialogFragment.Companion;
                u2.g_2.e(confirmDialogFragment, "this$0");
                final ConfirmDialogFragment.ConfirmListener listener2 = confirmDialogFragment.listener;
                if (listener2 != null) {
                    listener2.onConfirm();
                }
                confirmDialogFragment.Y(false, false);
                break;
            }
        }
    }
}
