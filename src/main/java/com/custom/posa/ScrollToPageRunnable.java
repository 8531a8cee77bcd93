/*
 * Scrolls the page tab strip so the tab for a given page sits at its left edge. It walks the tabs
 * in order, summing the widths of those before the match, and scrolls to that sum. If no tab
 * matches, nothing scrolls.
 */
package com.custom.posa;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.custom.posa.dao.Pagine;

public final class ScrollToPageRunnable implements Runnable {
    public final CassaActivity cassaActivity;
    public final Pagine pagine;

    public ScrollToPageRunnable(CassaActivity cassaActivity, Pagine pagine) {
        this.cassaActivity = cassaActivity;
        this.pagine = pagine;
    }

    @Override
    public final void run() {
        int POS_SCROLL = 0;
        for (int currentPos = 0; currentPos < this.cassaActivity.pagesContainer.getChildCount(); currentPos++) {
            View tempChild = this.cassaActivity.pagesContainer.getChildAt(currentPos);
            Button toClick = (Button) tempChild.findViewById(R.id.flat_pag_button);
            // A tab matches only when both ID_Pagina and fk_Sotto_Articolo agree, so pages with
            // the same ID under different items are told apart.
            if ((((Pagine) toClick.getTag()).ID_Pagina == this.pagine.ID_Pagina) && (((Pagine) toClick.getTag()).fk_Sotto_Articolo == this.pagine.fk_Sotto_Articolo)) {
                ((HorizontalScrollView) this.cassaActivity.findViewById(R.id.scrollPagineScroll)).scrollTo(POS_SCROLL, 0);
                break;
            }
            // Widths add up before the match is reached; tabs 120 and 150 pixels wide ahead of it
            // give a scroll of 270.
            POS_SCROLL += tempChild.getWidth();
        }
    }
}
