package app.shortcut;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import b3.b0_2;
import b3.r0;
import b3.u_2;
import b3.y0_2;

import h0.z_2;

import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.OpenDocumentTask;

/**
 * Serves two callbacks. a is routed by kind to an activity-result or picked-Uri handler. b takes
 * content from the input method into the target view.
 */
public final class ContentReceiver implements androidx.activity.result.b_2, k0.e_2
{
    // 0 handles an activity result, other values a picked document Uri
    public final int kind;
    public final KeyEvent.Callback target;

    public ContentReceiver(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(final Object o) {
        // kind 0 expects a result object. Any other kind expects a Uri or null. target must be a
        // MainActivity in both cases.
        switch (this.kind) {
            default: {
                final MainActivity mainActivity = (MainActivity)this.target;
                final Uri uri = (Uri)o;
                final int companion = MainActivity.Companion;
                u2.g_2.e(mainActivity, "this$0");
                // A null Uri means nothing was picked. Flag 3 asks for persisted read and write
                // access before the document is opened in a coroutine.
                if (uri != null) {
                    mainActivity.getContentResolver().takePersistableUriPermission(uri, 3);
                    final r0 job = new y0_2(null);
                    final kotlinx.coroutines.scheduling.c scheduler = b0_2.a;
                    final n2.f_2 context = job.plus(kotlinx.coroutines.internal.k_2.a);
                    u_2.D(new kotlinx.coroutines.internal.c(context), new OpenDocumentTask(mainActivity, uri, null));
                    break;
                }
                break;
            }
            case 0: {
                final MainActivity mainActivity2 = (MainActivity)this.target;
                final androidx.activity.result.a_2 result = (androidx.activity.result.a_2)o;
                final int companion2 = MainActivity.Companion;
                u2.g_2.e(mainActivity2, "this$0");
                // The result's content is ignored; preferences are reapplied whatever came back.
                mainActivity2.applyPreferences();
                break;
            }
        }
    }

    @Override
    public final boolean b(final k0.f_2 contentInfo, final int flags, final Bundle bundle) {
        final View view = (View)this.target;
        final int sdkInt = Build.VERSION.SDK_INT;
        boolean received = false;
        Bundle extras = bundle;
        if (sdkInt >= 25) {
            // Bit 1 asks for read permission on the content first. If that request fails, the
            // content is refused. The info then goes into a copy of the extras, so the caller's
            // bundle is left unchanged.
            if ((flags & 0x1) != 0x0) {
                try {
                    contentInfo.a.d();
                }
                catch (Exception ex) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                    return false;
                }
                final InputContentInfo inputContentInfo = (InputContentInfo)contentInfo.a.b();
                if (bundle == null) {
                    extras = new Bundle();
                }
                else {
                    extras = new Bundle(bundle);
                }
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
            }
        }
        final k0.f_2.c info = contentInfo.a;
        final ClipData clipData = new ClipData(info.a(), new ClipData.Item(info.c()));
        h0.d_2.b_2 build;
        // API 31 and up use a different builder. Both get the same clip, source value, link and
        // extras.
        if (sdkInt >= 31) {
            build = new h0.d_2.a_2(clipData, 2);
        }
        else {
            build = new h0.d_2.c(clipData, 2);
        }
        build.a(info.e());
        build.setExtras(extras);
        // The content counts as received only when z_2.k returns null.
        if (z_2.k(view, build.build()) == null) {
            received = true;
        }
        return received;
    }
}
