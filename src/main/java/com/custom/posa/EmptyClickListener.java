/*
 * Click listener whose handler ignores the click.
 */
package com.custom.posa;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(@SuppressWarnings("unused") final View v) {
    }

}
