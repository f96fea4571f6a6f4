/*
 * Connects two callbacks to app code: activity results, and content that an input method commits.
 * The int kind picks what onActivityResult does. Kind 0 reapplies the activity's preferences. Any
 * other kind treats the result as a picked document Uri, takes persistent read and write
 * permission on it and launches an OpenDocumentTask coroutine on the main dispatcher.
 * onCommitContent wraps the input method's content in a ContentInfoCompat and hands it to the
 * target view's receive-content pipeline. The target is cast to MainActivity or to View depending
 * on the path, so the caller must pass an object of the matching type.
 */
package app.shortcut;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.OpenDocumentTask;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * Serves two callbacks. onActivityResult is routed by kind to an activity-result or picked-Uri
 * handler. onCommitContent takes content from the input method into the target view.
 */
public final class ContentReceiver implements ActivityResultCallback<Object>, InputConnectionCompat.OnCommitContentListener
{
    // 0 handles an activity result, other values a picked document Uri
    public final int kind;
    /**
     * Cast to MainActivity in onActivityResult and to View in onCommitContent. A receiver built
     * for one callback throws ClassCastException if it is used for the other.
     */
    public final KeyEvent.Callback target;

    public ContentReceiver(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            default: {
                final MainActivity mainActivity = (MainActivity)this.target;
                final Uri uri = (Uri)o;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null Uri is ignored: no permission is taken and nothing is launched.
                if (uri != null) {
                    // The persistable grant keeps read and write access to the document after the
                    // app process ends and after the device restarts.
                    mainActivity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Each pick gets a fresh Job on the main dispatcher. The job is not stored, so
                    // this code cannot cancel the launched task later.
                    final CompletableJob job = JobKt.Job(null);
                    final CoroutineContext context = job.plus(Dispatchers.getMain());
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenDocumentTask(mainActivity, uri, null));
                }
                break;
            }
            case 0: {
                final MainActivity mainActivity = (MainActivity)this.target;
                // Kind 0 ignores the result value o completely.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.applyPreferences();
                break;
            }
        }
    }

    @Override
    public final boolean onCommitContent(final InputContentInfoCompat contentInfo, final int flags, final Bundle bundle) {
        final View view = (View)this.target;
        boolean received = false;
        Bundle extras = bundle;
        // On API 25 and up, when the IME asks for a read grant, permission is requested before the
        // content is passed on. A failure rejects the commit by returning false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    contentInfo.requestPermission();
                }
                catch (Exception ex) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                    return false;
                }
                // The platform InputContentInfo is added to a copy of the extras under the
                // androidx key, so the caller's bundle itself is left unchanged.
                final InputContentInfo inputContentInfo = (InputContentInfo)contentInfo.unwrap();
                if (bundle == null) {
                    extras = new Bundle();
                }
                else {
                    extras = new Bundle(bundle);
                }
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
            }
        }
        // The content Uri becomes the only item of the clip, which carries the IME's
        // ClipDescription.
        final ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        // ContentInfoCompat.Builder picks the platform's builder on API 31 and up.
        final ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(extras);
        // The content counts as received only when performReceiveContent returns null.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            received = true;
        }
        return received;
    }
}
