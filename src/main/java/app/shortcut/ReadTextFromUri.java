/*
 * Reads the whole text behind a content Uri as a coroutine body and returns it as a String, or
 * null when reading fails. invoke builds a fresh copy through create and runs invokeSuspend with
 * Unit. That method opens the stream through the activity's ContentResolver and reads it line by
 * line. Nothing in the body suspends, so it runs to completion on whichever dispatcher launches
 * it.
 */
package app.shortcut;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.qualefen.noname.mt.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "jp.qualefen.noname.mt.MainActivity$readTextFromUri$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ReadTextFromUri extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final MainActivity activity;
    public final Uri uri;

    public ReadTextFromUri(final MainActivity activity, final Uri uri, final Continuation<? super ReadTextFromUri> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ReadTextFromUri(this.activity, this.uri, (Continuation) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ReadTextFromUri) (Object) this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed result passed into the coroutine is rethrown before any work starts. This
        // happens outside the try, so it is not turned into null.
        ResultKt.throwOnFailure(o);
        try {
            final StringBuilder sb = new StringBuilder();
            final InputStream openInputStream = this.activity.getContentResolver().openInputStream(this.uri);
            // A null stream skips reading and yields an empty string, not null.
            if (openInputStream != null) {
                Throwable streamError = null;
                try {
                    // With no charset given, InputStreamReader decodes with the platform default,
                    // which is UTF-8 on Android.
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openInputStream));
                    Throwable readerError = null;
                    try {
                        while (true) {
                            final String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // readLine drops each line terminator and a newline is added back.
                            // CRLF therefore becomes LF, and text without a final newline gains
                            // one: "a\r\nb" reads back as "a\nb\n".
                            sb.append(line);
                            sb.append('\n');
                        }
                    }
                    catch (Throwable t) {
                        readerError = t;
                        throw t;
                    }
                    finally {
                        // The reader is passed to closeFinally before the stream, inner first, along with
                        // any error that is rethrown.
                        CloseableKt.closeFinally(bufferedReader, readerError);
                    }
                }
                catch (Throwable t) {
                    streamError = t;
                    throw t;
                }
                finally {
                    CloseableKt.closeFinally(openInputStream, streamError);
                }
            }
            return sb.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }
}
