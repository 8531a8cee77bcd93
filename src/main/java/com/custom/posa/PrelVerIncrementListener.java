/*
 * Raises the count of the denomination row tagged on the clicked button, never past rowIndex, and
 * passes the row amount to updateAmountFromRow. Both button colours are then refreshed from the
 * new count.
 */
package com.custom.posa;

import android.view.View;

public final class PrelVerIncrementListener implements View.OnClickListener {

    public final PrelVerActivity activity;

    public PrelVerIncrementListener(PrelVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View currentView) {

        PrelVerActivity.DenominationRow currentRow = (PrelVerActivity.DenominationRow) currentView.getTag();

        // With rowIndex 3, clicks take count through 1, 2 and 3, and any further click only
        // recolours the buttons.
        if (currentRow.count < currentRow.rowIndex) {
            currentRow.count++;

            activity.updateAmountFromRow(activity, currentRow.count, currentRow.totalView, currentRow.amount);
        }
        if (currentRow.count > 0) {
            currentRow.plusButton.setTextColor(activity.getResources().getColor(R.color.customBlue));
        } else {
            currentRow.plusButton.setTextColor(activity.getResources().getColor(R.color.customGreyDkArchivi));
        }
        if (currentRow.count < currentRow.rowIndex) {
            currentRow.minusButton.setTextColor(activity.getResources().getColor(R.color.customBlue));
        } else {
            currentRow.minusButton.setTextColor(activity.getResources().getColor(R.color.customGreyDkArchivi));
        }
    }

}
