/*
 * Click listener that lowers the table's PAX count by one and shows the new value in the text
 * view. At zero it does nothing, so this listener never drives the count negative.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.custom.posa.dao.Tavolo;

public final class PaxDecrementListener implements android.view.View.OnClickListener {
    public final Tavolo tavolo;
    public final TextView textView;

    @Override
    public final void onClick(View view) {
        int i = this.tavolo.getPAX();
        if (i > 0) {
            this.tavolo.setPAX(i - 1);
            // The text shows the value read back through getPAX, not the local i - 1.
            this.textView.setText(String.valueOf(this.tavolo.getPAX()));
        }
    }

    public PaxDecrementListener(Tavolo tavolo, TextView textView) {
        this.tavolo = tavolo;
        this.textView = textView;
    }
}
