/*
 * Sets a view value through the base class on API 28. On other levels it calls
 * ViewVisibilityUtil.setTransitionVisibility, until that call fails once with NoSuchMethodError.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(23)
public class LegacyViewCompatImpl extends ViewUtilsApiBase {

	/**
	 * Static, so one failure turns off the direct call for every instance for the rest of the
	 * process. After that, non-28 calls do nothing.
	 */
	public static boolean nativeAvailable = true;

	@SuppressLint("NewApi")
	@Override
	public void setViewValue(int i, @NonNull View view) {
		if (Build.VERSION.SDK_INT == 28) {
			super.setViewValue(i, view);
		} else if (nativeAvailable) {
			try {
				ViewVisibilityUtil.setTransitionVisibility(i, view);
			} catch (NoSuchMethodError exception) {
				// method not available on this device: don't try again
				nativeAvailable = false;
			}
		}
	}



}
