/*
 * Binder callback stub that writes the answer of a permission-revocation query from the
 * unused-app-restrictions backport into the result of the shared PermissionStatusHolder.
 */
package unnamed;

import android.util.Log;

import androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback;

public final class PermissionRevocationCallback extends IUnusedAppRestrictionsBackportCallback.Stub {
    public final PermissionStatusHolder statusHolder;

    public PermissionRevocationCallback(PermissionStatusHolder statusHolder) {
        this.statusHolder = statusHolder;
    }

    // Stores 3 when revocation is enabled, 2 when disabled and 0 when the result is unavailable.
    @Override
    public final void onIsPermissionRevocationEnabledForAppResult(boolean success, boolean isEnabled) {
        // A failed query stores 0 whatever isEnabled holds and logs an error under the
        // PackageManagerCompat tag.
        if (success) {
            if (isEnabled) {
                this.statusHolder.result.set(3);
            } else {
                this.statusHolder.result.set(2);
            }
        } else {
            this.statusHolder.result.set(0);
            Log.e("PackageManagerCompat", "Unable to retrieve the permission revocation setting from the backport");
        }
    }
}
