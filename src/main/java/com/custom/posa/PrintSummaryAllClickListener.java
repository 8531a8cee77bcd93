/*
 * Attached to the deliveraBtPrintSummaryAll button; its onClick body is empty, so a press changes
 * nothing.
 */
package com.custom.posa;

import android.view.View;

public final class PrintSummaryAllClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
    }

}
