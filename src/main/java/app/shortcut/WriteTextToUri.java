package app.shortcut;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import b3.s_2;
import b3.u_2;

import databinding.ActivityMainBinding;

import java.io.FileOutputStream;

import jp.qualefen.noname.mt.MainActivity;
import jp.qualefen.noname.mt.MyEditText;

import t2.p;

/**
 * Coroutine body that writes the editor text to the document, replacing what was there.
 */
@p2.e_2(c = "jp.qualefen.noname.mt.MainActivity$writeTextToUri$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class WriteTextToUri extends p2.g_2 implements p
{
    public final MainActivity activity;
    public final Uri uri;

    public WriteTextToUri(final MainActivity activity, final Uri uri, final n2.d_2<? super WriteTextToUri> continuation) {
        super(continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final n2.d_2<l2.e_2> e(final Object o, final n2.d_2<?> continuation) {
        return (n2.d_2<l2.e_2>) (n2.d_2) new WriteTextToUri(this.activity, this.uri, (n2.d_2) continuation);
    }

    @Override
    public final Object c(final Object o, final Object o2) {
        return ((WriteTextToUri) (Object) this.e((s_2)o, (n2.d_2)o2)).h(l2.e_2.a);
    }

    @Override
    public final Object h(final Object o) {
        try {
            u_2.W(o);
            final MainActivity activity = this.activity;
            // Mode "wt" truncates, so a shorter text leaves none of the old bytes behind. A null
            // descriptor makes the body return null instead of l2.e_2.a.
            final ParcelFileDescriptor openFileDescriptor = activity.getContentResolver().openFileDescriptor(this.uri, "wt");
            if (openFileDescriptor != null) {
                Throwable descriptorError = null;
                try {
                    final FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                    Throwable streamError = null;
                    try {
                        final ActivityMainBinding binding = activity.binding;
                        // binding must be set before saving; otherwise this throws.
                        if (binding == null) {
                            u2.g_2.h("binding");
                            throw null;
                        }
                        // The whole text is encoded with a3.a_2.a and written in one call.
                        final byte[] bytes = String.valueOf(((MyEditText) binding.editText).getText()).getBytes(a3.a_2.a);
                        u2.g_2.d(bytes, "this as java.lang.String).getBytes(charset)");
                        fileOutputStream.write(bytes);
                    }
                    catch (Throwable t) {
                        streamError = t;
                        throw t;
                    }
                    finally {
                        u_2.n(fileOutputStream, streamError);
                    }
                }
                catch (Throwable t) {
                    descriptorError = t;
                    throw t;
                }
                finally {
                    // The stream is passed to u_2.n before the descriptor, inner first.
                    u_2.n(openFileDescriptor, descriptorError);
                }
                return l2.e_2.a;
            }
            return null;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
