/*
 * Lowers the count of the denomination row tagged on the clicked button, never below 0, and passes
 * the negated row amount to updateAmountFromRow. Both button colours are then refreshed from the
 * new count.
 */
package com.custom.posa;

import android.view.View;

public final class PrelVerDecrementListener implements View.OnClickListener {

    public final PrelVerActivity activity;

    public PrelVerDecrementListener(PrelVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View currentView) {

        PrelVerActivity.DenominationRow currentRow = (PrelVerActivity.DenominationRow) currentView.getTag();

        if (currentRow.count > 0) {
            currentRow.count--;

            activity.updateAmountFromRow(activity, currentRow.count, currentRow.totalView, -currentRow.amount);
        }
        // Plus turns blue while count is above 0 and minus turns blue while count is below
        // rowIndex, the row's upper limit; otherwise each is grey. The increment listener uses the
        // same rule.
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
