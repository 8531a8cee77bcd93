/*
 * For each Configuration it accepts, calls noteStateNotSaved on the fragment controller of the
 * activity given at construction; the Configuration itself is not read.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class FragmentConfigConsumer implements Consumer<Configuration> {

    public final FragmentActivity activity;

    public FragmentConfigConsumer(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Configuration configuration) {
        activity.mFragments.noteStateNotSaved();
    }
}
