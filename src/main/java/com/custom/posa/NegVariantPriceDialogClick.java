/*
 * Opens a yes/no dialog that decides whether the article's negative variant is priced. The current
 * articoli.negVarianteActive value decides which choice starts highlighted. Each tap writes the
 * flag at once, moves the highlight, rewrites the result label, calls showNegVarPrice, relabels
 * the buttonIs_Variante button on the article screen, and enables or disables negVarPriceEdit. The
 * dialog has no confirm step, so the last choice tapped is the one that stays.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class NegVariantPriceDialogClick implements View.OnClickListener {
    public final AddArticoli articoli;

    public NegVariantPriceDialogClick(AddArticoli articoli) {
        this.articoli = articoli;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alertDialogActulTable = new AlertDialog.Builder(articoli);
        // The view is inflated without a parent because the builder places it inside the dialog
        // itself.
        final View alertLayout_act = articoli.getLayoutInflater().inflate(R.layout.dialog_neg_variante, null);
        alertDialogActulTable.setView(alertLayout_act);

        // This is the label prefix; each branch and each handler appends the string for the chosen
        // state.
        String actionSelected = articoli.getResources().getString(R.string.act_value) + ": ";

        // The selected choice gets the blue background with white text and the other the white
        // background with blue text; the handlers below repeat the same pairing.
        if (articoli.negVarianteActive) {
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes))
                    .setBackground(articoli.getResources().getDrawable(R.drawable.action_button_blue));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes))
                    .setTextColor(articoli.getResources().getColor(R.color.white));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo))
                    .setBackground(articoli.getResources().getDrawable(R.drawable.action_button_white));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo))
                    .setTextColor(articoli.getResources().getColor(R.color.customBlue));

            actionSelected += articoli.getResources().getString(R.string.Priced);
        } else {
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo))
                    .setBackground(articoli.getResources().getDrawable(R.drawable.action_button_blue));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo))
                    .setTextColor(articoli.getResources().getColor(R.color.white));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes))
                    .setBackground(articoli.getResources().getDrawable(R.drawable.action_button_white));
            ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes))
                    .setTextColor(articoli.getResources().getColor(R.color.customBlue));

            // When the flag is off, the dialog opens with No highlighted and the NOTPriced text.
            actionSelected += articoli.getResources().getString(R.string.NOTPriced);
        }

        ((TextView) alertLayout_act.findViewById(R.id.textBtChooseActRes)).setText(actionSelected);
        ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Yes turns the flag on, shows the price, enables the price field and labels the
                // button with the neg_var_price string.
                articoli.negVarianteActive = true;
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes)).setBackground(articoli.getResources().getDrawable(R.drawable.action_button_blue));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes)).setTextColor(articoli.getResources().getColor(R.color.white));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo)).setBackground(articoli.getResources().getDrawable(R.drawable.action_button_white));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo)).setTextColor(articoli.getResources().getColor(R.color.customBlue));

                String actSelected = articoli.getResources().getString(R.string.act_value) + ": ";
                articoli.showNegVarPrice(true);
                actSelected += articoli.getResources().getString(R.string.Priced);

                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseActRes)).setText(actSelected);

                ((Button) articoli.findViewById(R.id.buttonIs_Variante)).setText("" + articoli.getResources().getString(R.string.neg_var_price));

                // The price field can be edited only while the variant is priced.
                articoli.negVarPriceEdit.setEnabled(true);
            }
        });
        ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // No mirrors the Yes handler: the flag goes off, the price is hidden, the field is
                // disabled and the button gets the neg_var_sin label.
                articoli.negVarianteActive = false;
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo)).setBackground(articoli.getResources().getDrawable(R.drawable.action_button_blue));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseNo)).setTextColor(articoli.getResources().getColor(R.color.white));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes)).setBackground(articoli.getResources().getDrawable(R.drawable.action_button_white));
                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseYes)).setTextColor(articoli.getResources().getColor(R.color.customBlue));

                String actSelected = articoli.getResources().getString(R.string.act_value) + ": ";
                actSelected += articoli.getResources().getString(R.string.NOTPriced);

                articoli.showNegVarPrice(false);

                ((TextView) alertLayout_act.findViewById(R.id.textBtChooseActRes)).setText(actSelected);

                ((Button) articoli.findViewById(R.id.buttonIs_Variante)).setText("" + articoli.getResources().getString(R.string.neg_var_sin));

                articoli.negVarPriceEdit.setEnabled(false);
            }
        });
        // Builder.show creates and shows the dialog in one call; no reference to the dialog is
        // kept here.
        alertDialogActulTable.show();
    }
}
