package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;
import com.google.android.material.internal.MultiViewUpdateListener;

import java.time.Duration;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.extension.AfterTestExecutionCallback;
import org.junit.jupiter.api.extension.Extension;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.engine.descriptor.TestMethodTestDescriptor;
import org.junit.jupiter.engine.execution.InterceptingExecutableInvoker;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * A stateless object that implements many single-method callbacks, so one instance can serve each
 * of them. Every method only forwards or closes.
 */
public final class CommonCallbacksImpl implements InterceptingExecutableInvoker.ReflectiveInterceptorCall.VoidMethodInterceptorCall, InterceptingExecutableInvoker.ReflectiveInterceptorCall, TestMethodTestDescriptor.b, EnumSource.Mode.a, Interpolator, CustomDialogs.OnClickButtonPopup, CustomDialogs.OnClickButtonDatePicker, MultiViewUpdateListener.a, Assertions.TimeoutFailureFactory {
    @Override // com.google.android.material.internal.MultiViewUpdateListener.a
    public final void a(ValueAnimator valueAnimator, View view) {
        MultiViewUpdateListener.c(valueAnimator, view);
    }

    @Override // org.junit.jupiter.params.provider.EnumSource.Mode.a
    public final void b(EnumSource enumSource, Set set, Set set2) {
        EnumSource.Mode.b(enumSource, set, set2);
    }

    @Override // org.junit.jupiter.engine.descriptor.TestMethodTestDescriptor.b
    public final void c(Extension extension, ExtensionContext extensionContext) {
        TestMethodTestDescriptor.k((AfterTestExecutionCallback) extension, extensionContext);
    }

    @Override // org.junit.jupiter.api.Assertions.TimeoutFailureFactory
    public final Throwable createTimeoutFailure(Duration duration, Supplier supplier, Throwable th) {
        return org.junit.jupiter.api.a.a(duration, supplier, th);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Looks up the easing named "anticipate" and samples it at f.
        return (float) Easing.getInterpolator("anticipate").get(f);
    }

    @Override // org.junit.jupiter.engine.execution.InterceptingExecutableInvoker.ReflectiveInterceptorCall
    public final Object apply_2(InvocationInterceptor invocationInterceptor, InvocationInterceptor.Invocation invocation, ReflectiveInvocationContext reflectiveInvocationContext, ExtensionContext extensionContext) {
        return invocationInterceptor.interceptTestFactoryMethod(invocation, reflectiveInvocationContext, extensionContext);
    }

    @Override // org.junit.jupiter.engine.execution.InterceptingExecutableInvoker.ReflectiveInterceptorCall.VoidMethodInterceptorCall
    public final void apply(InvocationInterceptor invocationInterceptor, InvocationInterceptor.Invocation invocation, ReflectiveInvocationContext reflectiveInvocationContext, ExtensionContext extensionContext) {
        invocationInterceptor.interceptBeforeEachMethod(invocation, reflectiveInvocationContext, extensionContext);
    }

    @Override // com.custom.posa.CustomDialogs.OnClickButtonPopup
    public final void onClickBtPopup(View view, Dialog dialog) {
        String str = DematerializedTicketHelper.DEMA_URL;
        dialog.dismiss();
    }

    @Override // com.custom.posa.CustomDialogs.OnClickButtonDatePicker
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        dialog.dismiss();
    }
}
