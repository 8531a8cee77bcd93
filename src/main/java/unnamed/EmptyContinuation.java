/*
 * Continuation that reports the empty coroutine context and ignores every result it is resumed
 * with, success or failure alike; INSTANCE is a ready-made shared object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class EmptyContinuation implements Continuation<Object> {
    @NotNull
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    @NotNull
    public static final EmptyCoroutineContext EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;

    @Override // kotlin.coroutines.Continuation
    @NotNull
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }

    @Override // kotlin.coroutines.Continuation
    public void resumeWith(@NotNull Object obj) {
    }
}
