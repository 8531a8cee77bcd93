/*
 * Coroutine scope that acts like a supervisor scope. Because childCancelled always returns false,
 * a failing child is not propagated to cancel this scope.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.ScopeCoroutine;

import org.jetbrains.annotations.NotNull;

public final class NonCancellingScope<T> extends ScopeCoroutine<T> {
    public NonCancellingScope(@NotNull CoroutineContext coroutineContext, @NotNull Continuation<? super T> continuation) {
        super(coroutineContext, continuation);
    }

    @Override
    public final boolean childCancelled(@NotNull Throwable cause) {
        return false;
    }
}
