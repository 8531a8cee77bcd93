/*
 * Click listener that tells the wrapped activity to show frame 0, whichever view it is attached to
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.custom.posa.Ricariche_Activity;

public final class RicaricheClickListener implements android.view.View.OnClickListener {
    public final Ricariche_Activity ricariche_activity;

    @Override
    public final void onClick(View view) {
        Ricariche_Activity activity = this.ricariche_activity;
        int startStep = Ricariche_Activity.startStep;
        activity.showFrame(0);
    }

    public RicaricheClickListener(Ricariche_Activity activity) {
        this.ricariche_activity = activity;
    }
}
