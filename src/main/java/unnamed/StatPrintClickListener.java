/*
 * Click listener that prints the activity's SolviTec statistic. The stored text is parsed as JSON,
 * or, failing that, rebuilt from the "values|percents" format. The result is written back to the
 * activity as JSON before being passed with the activity's print settings to HelperPrintStat.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.custom.helpers.HelperPrintStat;
import com.custom.posa.StaticState;
import com.custom.posa.StatisticheActivityNew;
import com.custom.posa.dao.SolviTecStat;
import com.custom.posa.dao.SolviTecStatItem;
import com.custom.posa.dao.Operatore;
import com.google.gson.Gson;

import java.util.Calendar;

public final class StatPrintClickListener implements android.view.View.OnClickListener {

    public final StatisticheActivityNew statisticheActivityNew;

    @Override
    public final void onClick(View view) {
        // Nothing is printed when the data is empty or no statistic type is selected (statType
        // -1).
        if (!this.statisticheActivityNew.solviTecData.equals("")) {
            StatisticheActivityNew activity = this.statisticheActivityNew;
            if (activity.statType != -1) {
                HelperPrintStat helperPrintStat = new HelperPrintStat(activity, null, null, activity.printerConfig);
                Calendar today = Calendar.getInstance();
                String input = this.statisticheActivityNew.solviTecData;
                SolviTecStat d = null;
                try {
                    // Any parse exception is swallowed, so a failure falls through to the legacy
                    // branch below with d still null.
                    d = new Gson().fromJson(input, SolviTecStat.class);
                } catch (Exception unused) {
                }
                if (d == null) {
                    // Legacy format: "values|percents", both comma separated
                    d = new SolviTecStat();
                    SolviTecStatItem dac = new SolviTecStatItem();
                    // Input without '|' makes indexOf return -1 and substring throw; percentArray
                    // needs at least as many entries as valueArray, or the loop throws
                    // ArrayIndexOutOfBoundsException.
                    String value = input.substring(0, input.indexOf('|'));
                    String percent = input.substring(input.indexOf('|') + 1, input.length());
                    String[] valueArray = value.split(",");
                    String[] percentArray = percent.split(",");
                    int i = 0;
                    for (int length = valueArray.length; i < length; length = length) {
                        float percentValue = Float.parseFloat(percentArray[i]);
                        // Example: "10,20|50,25" gives item "10" with percent "0.5" and total
                        // "5.0", since 10 times 50 divided by 100 is 5, then item "20" with "0.25"
                        // and "5.0".
                        Float money = Float.valueOf(Float.parseFloat(valueArray[i]) * percentValue / 100.0f);
                        String percentDisplay = Float.toString(Float.valueOf(Float.parseFloat(percentArray[i]) / 100.0f).floatValue());
                        SolviTecStatItem dac2 = new SolviTecStatItem();
                        dac2.setNumberPiece(valueArray[i]);
                        dac2.setValueMoney(percentDisplay);
                        dac2.setValueTot(String.valueOf(money));
                        d.addData(dac2);
                        i++;
                    }
                }
                // Writing the JSON back means the next click parses it directly and skips the
                // legacy branch.
                this.statisticheActivityNew.solviTecData = new Gson().toJson(d).toString();
                StatisticheActivityNew activity2 = this.statisticheActivityNew;
                int i2 = activity2.statType;
                String str2 = activity2.solviTecData;
                Operatore operatore = StaticState.OperatoreCorrente;
                Resources resources = activity.getResources();
                StatisticheActivityNew activity3 = this.statisticheActivityNew;
                // The same Calendar is passed for both date arguments, and the current operator is
                // passed twice.
                helperPrintStat.StampaStat(i2, today, today, false, -1, str2, null, operatore, operatore, resources, false, activity3.printFlags, activity3.printFormat);
            }
        }
    }

    public StatPrintClickListener(StatisticheActivityNew statisticheActivityNew) {
        this.statisticheActivityNew = statisticheActivityNew;
    }
}
