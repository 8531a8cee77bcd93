/*
 * Cancellation handler that passes the cancellation cause, which may be null, to a wrapped
 * function. The untyped invoke casts its argument to Throwable and returns Unit; toString shows
 * the function's simple class name and this object's hex address, in the form
 * InvokeOnCancel[Name@hex].
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancelHandler;
import kotlinx.coroutines.DebugStringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InvokeOnCancel extends CancelHandler {
    @NotNull
    public final Function1<Throwable, Unit> onCancel;

    public InvokeOnCancel(@NotNull Function1<? super Throwable, Unit> onCancel) {
        this.onCancel = (Function1<Throwable, Unit>) onCancel;
    }

    @Override
    public final Object invoke(Object o) {
        invoke((Throwable) o);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public final String toString() {
        return StringBuilderFactory.create("InvokeOnCancel[").append(DebugStringsKt.getClassSimpleName(onCancel)).append('@')
                .append(DebugStringsKt.getHexAddress(this)).append(']').toString();
    }

    @Override
    public final void invoke(@Nullable Throwable cause) {
        onCancel.invoke(cause);
    }
}
