/*
 * Contract for attaching a view into a container and setting visibility.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface IndicatorView {

    void attachView(ViewGroup container, View view);

    void setVisibility(int visibility);
}
