/*
 * Saves the main editor's current text to a content Uri as a coroutine body. invoke makes a fresh
 * copy through create and runs invokeSuspend. That method opens the Uri for writing through the
 * activity's ContentResolver, wraps the descriptor in a FileOutputStream, writes the text, and
 * closes both. It returns Unit.INSTANCE after a write and null when no descriptor is returned; any
 * failure reaches the caller as the original exception.
 */
package app.shortcut;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;

import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.databinding.ActivityMainBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "jp.qualefen.noname.mt.MainActivity$writeTextToUri$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class WriteTextToUri extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final MainActivity activity;
    public final Uri uri;

    public WriteTextToUri(final MainActivity activity, final Uri uri, final Continuation<? super WriteTextToUri> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new WriteTextToUri(this.activity, this.uri, (Continuation) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((WriteTextToUri) (Object) this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        try {
            // A failed result handed to the coroutine is rethrown before the file is opened, so
            // nothing is truncated.
            ResultKt.throwOnFailure(o);
            final MainActivity activity = this.activity;
            // Mode "wt" truncates, so a shorter text leaves none of the old bytes behind. A null
            // descriptor makes the body return null instead of Unit.INSTANCE.
            final ParcelFileDescriptor openFileDescriptor = activity.getContentResolver().openFileDescriptor(this.uri, "wt");
            if (openFileDescriptor != null) {
                Throwable descriptorError = null;
                try {
                    final FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                    Throwable streamError = null;
                    try {
                        // The binding is read when the write runs, so the saved text is what the
                        // editor holds at that moment, not when the task was created.
                        final ActivityMainBinding binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The whole text is encoded as UTF-8 and written in one call.
                        final byte[] bytes = String.valueOf(binding.editTextMain.getText()).getBytes(Charsets.UTF_8);
                        fileOutputStream.write(bytes);
                    }
                    catch (Throwable t) {
                        streamError = t;
                        throw t;
                    }
                    finally {
                        CloseableKt.closeFinally(fileOutputStream, streamError);
                    }
                }
                catch (Throwable t) {
                    descriptorError = t;
                    throw t;
                }
                finally {
                    // The stream is passed to closeFinally before the descriptor, inner first.
                    CloseableKt.closeFinally(openFileDescriptor, descriptorError);
                }
                // Unit.INSTANCE is returned only after both closes succeed; a failed close throws
                // instead.
                return Unit.INSTANCE;
            }
            return null;
        }
        catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves with its original type, for example a
            // FileNotFoundException from openFileDescriptor.
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the same object is thrown unchanged. The RuntimeException
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
