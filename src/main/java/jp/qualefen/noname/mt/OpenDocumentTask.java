/*
 * Implements a Kotlin suspend lambda as a state machine. The coroutine builder calls invoke, which
 * makes a fresh copy through create and runs invokeSuspend on it. invokeSuspend calls
 * MainActivity.openUri with offset 0 and false. If that call suspends, the same object is resumed
 * later with label 1 and only finishes with Unit.
 */
package jp.qualefen.noname.mt;

import android.net.Uri;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that opens a picked document in the editor at offset 0, as MainActivity's open
 * picker does.
 */
public final class OpenDocumentTask extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final MainActivity activity;
    public final Uri uri;
    // 0 before openUri is called, 1 once it has been
    public int label;

    public OpenDocumentTask(final MainActivity activity, final Uri uri, final Continuation<? super OpenDocumentTask> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        // Each run gets its own copy with the same activity and Uri, so its label starts at 0.
        return (Continuation<Unit>) (Continuation) new OpenDocumentTask(this.activity, this.uri, (Continuation) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((OpenDocumentTask) (Object) this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0: {
                // Rethrows when the coroutine was started with a failed result.
                ResultKt.throwOnFailure(o);
                // label is set before the call so that a resumption after suspension enters case 1
                // and does not call openUri a second time.
                this.label = 1;
                if (this.activity.openUri(this.uri, 0, false, this) == suspended) {
                    // Returning the marker tells the caller that the coroutine is suspended;
                    // openUri resumes it through this continuation.
                    return suspended;
                }
                break;
            }
            case 1: {
                // On resumption o carries openUri's outcome, and a failure inside openUri is
                // thrown from here.
                ResultKt.throwOnFailure(o);
                break;
            }
            default:
                // Any label other than 0 or 1 means the state machine was resumed in a state it
                // never sets.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
