package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.custom.posa.AddClienti;
import com.custom.posa.CustomDialogs;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.internal.MultiViewUpdateListener;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.lang.reflect.Method;
import java.util.Set;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.engine.execution.InterceptingExecutableInvoker;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * One adapter serves several single-method interfaces. kind only selects the interceptor call, and
 * the other methods delegate regardless of it.
 */
public final class MultiRoleAdapter implements Interpolator, CustomDialogs.OnClickButtonPopup, ShapeAppearanceModel.CornerSizeUnaryOperator, MultiViewUpdateListener.a,
        InterceptingExecutableInvoker.ReflectiveInterceptorCall.VoidMethodInterceptorCall, EnumSource.Mode.a
{
    public final int kind;

    public MultiRoleAdapter(int t)
    {
        this.kind = t;
    }

    @Override
    public final void a(ValueAnimator valueAnimator, View view)
    {
        MultiViewUpdateListener.d(valueAnimator, view);
    }

    @Override
    public final CornerSize apply(CornerSize param1)
    {
        return MaskableFrameLayout.b(param1);
    }

    @Override
    public final void apply(InvocationInterceptor param1,
                                       InvocationInterceptor.Invocation<Void> param2,
                                       ReflectiveInvocationContext<Method> param3,
                                       ExtensionContext param4) throws Throwable
    {
        switch (this.kind)
        {
            // Kind 4 routes to interceptAfterAllMethod and every other kind to
            // interceptAfterEachMethod. The break stops kind 4 from also running the default
            // branch.
            case 4:
            {
                param1.interceptAfterAllMethod(param2, param3, param4);
            }
            break;

            default:
            {
                param1.interceptAfterEachMethod(param2, param3, param4);
            }
        }
    }

    @Override
    public final void b(EnumSource param1, Set param2, Set param3)
    {
        EnumSource.Mode.b(param1, param2, param3);
    }

    @Override
    public final float getInterpolation(float f)
    {
        // The easing is parsed again from the same spline string on every call, so each frame
        // repeats the parse.
        Easing interpolator = Easing.getInterpolator("spline(0.0, 0.2, 0.4, 0.6, 0.8 ,1.0, 0.8, 1.0, 0.9, 1.0)");
        return (float) interpolator.get(f);
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog)
    {
        // Only dismisses the dialog.
        int curIndex = AddClienti.DEFAULT_ID;
        dialog.dismiss();
    }
}
