package app.shortcut;

import android.net.Uri;

import b3.s_2;
import b3.u_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.qualefen.noname.mt.MainActivity;

import t2.p;

/**
 * Coroutine body that reads a whole document as text. It returns null on any exception.
 */
@p2.e_2(c = "jp.qualefen.noname.mt.MainActivity$readTextFromUri$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ReadTextFromUri extends p2.g_2 implements p
{
    public final MainActivity activity;
    public final Uri uri;

    public ReadTextFromUri(final MainActivity activity, final Uri uri, final n2.d_2<? super ReadTextFromUri> continuation) {
        super(continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final n2.d_2<l2.e_2> e(final Object o, final n2.d_2<?> continuation) {
        return (n2.d_2<l2.e_2>) (n2.d_2) new ReadTextFromUri(this.activity, this.uri, (n2.d_2) continuation);
    }

    @Override
    public final Object c(final Object o, final Object o2) {
        return ((ReadTextFromUri) (Object) this.e((s_2)o, (n2.d_2)o2)).h(l2.e_2.a);
    }

    @Override
    public final Object h(final Object o) {
        u_2.W(o);
        try {
            final StringBuilder sb = new StringBuilder();
            final InputStream openInputStream = this.activity.getContentResolver().openInputStream(this.uri);
            // A null stream gives an empty string, not null.
            if (openInputStream != null) {
                Throwable streamError = null;
                try {
                    // Decodes with the platform default charset.
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openInputStream));
                    Throwable readerError = null;
                    try {
                        while (true) {
                            final String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // readLine strips line endings, so every line ends in '\n' afterwards:
                            // "a\r\nb" reads back as "a\nb\n".
                            sb.append(line);
                            sb.append('\n');
                        }
                    }
                    catch (Throwable t) {
                        readerError = t;
                        throw t;
                    }
                    finally {
                        // The reader is passed to u_2.n before the stream, inner first, along with
                        // any error that is rethrown.
                        u_2.n(bufferedReader, readerError);
                    }
                }
                catch (Throwable t) {
                    streamError = t;
                    throw t;
                }
                finally {
                    u_2.n(openInputStream, streamError);
                }
            }
            return sb.toString();
        }
        catch (Exception ex) {
            final StringBuilder sb2 = new StringBuilder("Exception: ");
            sb2.append(ex);
            final String string2 = sb2.toString();
            u2.g_2.e(string2, "msg");
            return null;
        }
    }
}
