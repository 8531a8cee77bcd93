/*
 * Consumer that passes multi-window mode changes on to the stored FragmentManager.
 */
package unnamed;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class MultiWindowListener implements Consumer {
    public final FragmentManager fragmentManager;

    public MultiWindowListener(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        FragmentManager fragmentManager = this.fragmentManager;
        // The change reaches m, with the isInMultiWindowMode flag and false, only when G() returns
        // true; otherwise it is dropped. obj must be a MultiWindowModeChangedInfo.
        if (fragmentManager.G()) {
            fragmentManager.m(((MultiWindowModeChangedInfo) obj).isInMultiWindowMode(), false);
        }
    }
}
