/*
 * Forwards matrix operations to the matching View methods. After the first NoSuchMethodError for a
 * method, it clears that method's static flag, so later calls skip it and leave the matrix
 * untouched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Implementation of {@link ViewUtilsBase} for API 21.
 */
@RequiresApi(21)
public class ViewUtilsApi21 extends ViewUtilsBase {

    /**
     * The flags are static, so one failure disables that call for every instance; each flag only
     * ever goes from true to false.
     */
    public static boolean sTryHiddenAnimationMatrix = true;
    public static boolean sTryHiddenTransformMatrix = true;
    public static boolean sTryHiddenInverseTransformMatrix = true;

    @Override
    @SuppressLint("NewApi")
    public void transformMatrixToGlobal(@NonNull View view, @NonNull Matrix matrix) {
        if (sTryHiddenTransformMatrix) {
            try {
                // Changes matrix in place so that it maps the view's coordinates to global ones.
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                // Could not find the method, no longer try
                sTryHiddenTransformMatrix = false;
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void transformMatrixToLocal(@NonNull View view, @NonNull Matrix matrix) {
        if (sTryHiddenInverseTransformMatrix) {
            try {
                // The inverse of transformMatrixToGlobal, also applied in place.
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                // Could not find the method, no longer try
                sTryHiddenInverseTransformMatrix = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void applyAnimationMatrix(@NonNull View view, @Nullable Matrix matrix) {
        if (sTryHiddenAnimationMatrix) {
            try {
                // matrix may be null and is passed through as is.
                view.setAnimationMatrix(matrix);
            } catch (NoSuchMethodError e) {
                // Could not find the method, no longer try
                sTryHiddenAnimationMatrix = false;
            }
        }
    }
}
