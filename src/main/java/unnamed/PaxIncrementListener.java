/*
 * Click handler that adds one to a Tavolo's PAX and shows the new count in a TextView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.custom.posa.dao.Tavolo;

public final class PaxIncrementListener implements View.OnClickListener {
    public final Tavolo table;
    public final TextView paxText;

    public PaxIncrementListener(Tavolo tavolo, TextView textView) {
        this.table = tavolo;
        this.paxText = textView;
    }

    @Override
    public final void onClick(View view) {
        this.table.setPAX(this.table.getPAX() + 1);
        // Reads PAX back through the getter, so the text shows what setPAX stored. There is no
        // upper bound.
        this.paxText.setText(String.valueOf(this.table.getPAX()));
    }
}
