/*
 * Turns a SolviTec reply into a pie chart and fill levels on the statistics screen. On an error
 * reply, the CHS_CUSTOM model gets a modal alert and other models a toast. On a normal reply, the
 * map's comma-separated denominations and counts are merged into activity.cashboxLevels. They are
 * then combined with the values string given at construction to build one slice per denomination
 * with a positive count, a money total, and separate counts for the lower and upper denomination
 * groups. Any exception replaces the chart with a single empty slice and zero levels.
 */
package com.custom.posa;

import android.app.AlertDialog;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Map;

public final class SolviTecResultHandler implements SolviTecWrapper.OnCallBackArrayResult {

    public final StatisticheActivityNew activity;
    /**
     * Comma-separated counts, one per denomination in ascending order; an empty string means only
     * the map's data is charted.
     */
    public final String values;

    public SolviTecResultHandler(StatisticheActivityNew activity, String values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public final void onCallBackError(String errore) {
        // Only this model closes the progress bar here and shows a non-cancellable alert whose OK
        // button cancels it.
        if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
            OpenProgressBar.close();
            AlertDialog.Builder db = new AlertDialog.Builder(activity);
            db.setTitle(R.string.solvitec_title);
            db.setMessage(errore);
            db.setCancelable(false);
            db.setPositiveButton(activity.getString(R.string.OK), new CancelOnClickListener());
            db.show();
        } else {
            Custom_Toast.makeText(activity, errore, Custom_Toast.LENGTH_LONG);
        }
    }

    @Override
    public final void onCallBackResponse(Map<String, String> mappa) {
        try {
            String xlabels[], xlevels[];
            int numberOfLevels = 0, numberOfValues = 0;
            // The merge runs only when both map fields are non-empty; otherwise xlabels and
            // xlevels stay null for the steps below.
            if ((!mappa.get(SolviTecWrapper.CASHBOX_INFO_VAL).equals(""))
                    && (!mappa.get(SolviTecWrapper.CASHBOX_INFO_LEVELS).equals(""))) {
                xlabels = mappa.get(SolviTecWrapper.CASHBOX_INFO_VAL).split("\\,");
                xlevels = mappa.get(SolviTecWrapper.CASHBOX_INFO_LEVELS).split("\\,");
                // cashboxLevels has the form counts|labels, each part comma-separated; index 0
                // holds the counts and index 1 the labels at matching positions.
                String[] z_cassa = activity.cashboxLevels.split("\\|")[0].split("\\,");
                String[] z_label = activity.cashboxLevels.split("\\|")[1].split("\\,");
                // For each stored label, the first case-insensitive match in the reply adds its
                // count. With "3,4|50,100" and a reply of 100 with count 2, the counts become 3
                // and 6. A non-numeric count leaves that entry unchanged.
                for (int i = 0; i < z_label.length; i++) {
                    for (int j = 0; j < xlabels.length; j++) {
                        if (z_label[i].compareToIgnoreCase(xlabels[j]) == 0) {
                            try {
                                z_cassa[i] = "" + (Integer.parseInt(z_cassa[i]) + Integer.parseInt(xlevels[j]));
                            } catch (NumberFormatException nfe) {
                            }
                            break;
                        }
                    }
                }
                // After cashboxLevels is cleared, the counts, a "|" and the labels are passed to
                // appendZ in turn, with commas between items.
                activity.cashboxLevels = "";
                for (int i = 0; i < z_cassa.length; i++) {
                    StatisticheActivityNew.appendZ(activity, z_cassa[i]);
                    if (i != (z_cassa.length - 1)) StatisticheActivityNew.appendZ(activity, ",");
                }
                StatisticheActivityNew.appendZ(activity, "|");
                for (int i = 0; i < z_label.length; i++) {
                    StatisticheActivityNew.appendZ(activity, z_label[i]);
                    if (i != (z_label.length - 1)) StatisticheActivityNew.appendZ(activity, ",");
                }
            } else {
                xlabels = null;
                xlevels = null;
            }
            activity.totalLabelRes = R.string.stat_solvitec_tot;

            float solvitecTotal = 0;
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            ArrayList<Integer> colorsPie = new ArrayList<Integer>();

            if (!values.equals("")) {
                // Position i in values pairs with the i-th denomination of the table below. More
                // entries than the table holds raise an index error, which leads to the empty
                // chart.
                String[] values = this.values.split("\\,");
                if (!SolviTecWrapper.Manage1Cent()) {
                    // Denominations in cents
                    double[] xvalues = new double[14];
                    // Fourteen ascending denominations starting at 2; positions 0 to 6 run up to
                    // 200, and positions 7 to 13 start at 500.
                    xvalues[0] = 2;
                    xvalues[1] = 5;
                    xvalues[2] = 10;
                    xvalues[3] = 20;
                    xvalues[4] = 50;
                    xvalues[5] = 100;
                    xvalues[6] = 200;
                    xvalues[7] = 500;
                    xvalues[8] = 1000;
                    xvalues[9] = 2000;
                    xvalues[10] = 5000;
                    xvalues[11] = 10000;
                    xvalues[12] = 20000;
                    xvalues[13] = 50000;

                    float[] newvalues = new float[values.length];

                    for (int i = 0; i < values.length; i++) {
                        // Negative counts are stored as zero and add no slice.
                        if (Float.parseFloat(values[i]) >= 0) {
                            float label = 0;
                            if (xlabels != null) {
                                // If several reply labels equal the denomination, the last one's
                                // count is added. A sum of zero falls back to the plain value.
                                for (int j = 0; j < xlabels.length; j++) {
                                    if (Double.parseDouble(xlabels[j]) == xvalues[i])
                                        label = Float.parseFloat(values[i]) + Float.parseFloat(xlevels[j]);
                                }
                            }
                            if (label == 0)
                                label = Float.parseFloat(values[i]);
                            newvalues[i] = label;
                            if (newvalues[i] > 0) {
                                // Slice size is the count times 100, and its colour comes from the
                                // denomination rather than the slice index.
                                entries.add(new PieEntry(newvalues[i] * 100, ""));
                                colorsPie.add(StatisticheActivityNew.colorForValue(activity.pieColors, (int) xvalues[i]));

                                // The amount is the denomination divided by 100 times the count,
                                // so three of 500 add 15.
                                solvitecTotal += (xvalues[i] / 100 * newvalues[i]);
                            }
                        } else {
                            newvalues[i] = 0;
                        }
                        // Positions above 6 (500 and up) add to numberOfValues and the rest to
                        // numberOfLevels. showFillLevels compares these against the note and coin
                        // maximums respectively.
                        if (i > 6) {
                            numberOfValues += (int) newvalues[i];
                        } else {
                            numberOfLevels += (int) newvalues[i];
                        }
                    }

                } else {
                    // Denominations in cents, including the 1 cent coin
                    double[] newxvalues1 = new double[15];
                    // Fifteen denominations starting at 1, so each sits one position later than in
                    // the other table, and the split moves to i > 7, still at 500.
                    newxvalues1[0] = 1;
                    newxvalues1[1] = 2;
                    newxvalues1[2] = 5;
                    newxvalues1[3] = 10;
                    newxvalues1[4] = 20;
                    newxvalues1[5] = 50;
                    newxvalues1[6] = 100;
                    newxvalues1[7] = 200;
                    newxvalues1[8] = 500;
                    newxvalues1[9] = 1000;
                    newxvalues1[10] = 2000;
                    newxvalues1[11] = 5000;
                    newxvalues1[12] = 10000;
                    newxvalues1[13] = 20000;
                    newxvalues1[14] = 50000;

                    float[] newvalues1 = new float[values.length];

                    for (int i = 0; i < values.length; i++) {
                        float label = 0;
                        if (xlabels != null) {
                            for (int j = 0; j < xlabels.length; j++) {
                                if (Double.parseDouble(xlabels[j]) == newxvalues1[i])
                                    label = Float.parseFloat(values[i]) + Float.parseFloat(xlevels[j]);
                            }
                        }
                        if (label == 0) {
                            label = Float.parseFloat(values[i]);
                        }
                        newvalues1[i] = label;
                        if (newvalues1[i] > 0) {
                            entries.add(new PieEntry(newvalues1[i] * 100, ""));
                            colorsPie.add(StatisticheActivityNew.colorForValue(activity.pieColors, (int) newxvalues1[i]));

                            solvitecTotal += (newxvalues1[i] / 100 * newvalues1[i]);
                        }

                        if (i > 7) {
                            numberOfValues += (int) newvalues1[i];
                        } else {
                            numberOfLevels += (int) newvalues1[i];
                        }
                    }
                }
            } else if (!SolviTecWrapper.Manage1Cent()) {
                // With no values string, the reply's own labels and counts are charted position by
                // position. If both map fields were empty, xlevels is null and the exception path
                // draws the empty chart.
                for (int i = 0; i < xlevels.length; i++) {
                    if (Float.parseFloat(xlevels[i]) > 0) {
                        entries.add(new PieEntry(Float.parseFloat(xlevels[i]) * 100, ""));
                        colorsPie.add(StatisticheActivityNew.colorForValue(activity.pieColors, Integer.parseInt(xlabels[i])));

                        solvitecTotal += ((Double.parseDouble(xlabels[i]) / 100) * Float.parseFloat(xlevels[i]));
                    }
                    // The group split uses the position in the reply list, not the denomination
                    // value.
                    if (i > 6) {
                        numberOfValues += Integer.parseInt(xlevels[i]);
                    } else {
                        numberOfLevels += Integer.parseInt(xlevels[i]);
                    }
                }
            } else {
                // Same as the branch above, except that the split point comes after position 7.
                for (int i = 0; i < xlevels.length; i++) {
                    if (Float.parseFloat(xlevels[i]) > 0) {
                        entries.add(new PieEntry(Float.parseFloat(xlevels[i]) * 100, ""));
                        colorsPie.add(StatisticheActivityNew.colorForValue(activity.pieColors, Integer.parseInt(xlabels[i])));

                        solvitecTotal += ((Double.parseDouble(xlabels[i]) / 100) * Float.parseFloat(xlevels[i]));
                    }
                    if (i > 7) {
                        numberOfValues += Integer.parseInt(xlevels[i]);
                    } else {
                        numberOfLevels += Integer.parseInt(xlevels[i]);
                    }
                }
            }

            PieChart chartCash = activity.findViewById(R.id.chart_cash);

            activity.drawPieChart(chartCash, entries, activity.formatTotal(solvitecTotal), colorsPie);
            // Each maximum is the sum of two SolviTecWrapper capacities, coins for the first count
            // and notes for the second.
            activity.showFillLevels(numberOfLevels, (SolviTecWrapper.getSolviTecMaxValCoinsBox() + SolviTecWrapper.getSolviTecMaxValCoins()), numberOfValues, (SolviTecWrapper.getSolviTecMaxValNotesBox() + SolviTecWrapper.getSolviTecMaxValNoteRec()));
        } catch (Exception e) {
            // Show an empty chart
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            ArrayList<Integer> colorsPie = new ArrayList<Integer>();
            // A single zero slice in the first palette colour stands for an empty chart, and the
            // total is formatted from 0.
            if (!SolviTecWrapper.Manage1Cent()) {
                entries.add(new PieEntry(0, ""));
                colorsPie.add(activity.pieColors[0]);
            } else {
                entries.add(new PieEntry(0, ""));
                colorsPie.add(activity.pieColors[0]);
            }
            activity.drawPieChart((PieChart) activity.findViewById(R.id.chart_cash), entries, activity.formatTotal(0f), colorsPie);
            int maxCoins = SolviTecWrapper.getSolviTecMaxValCoinsBox() + SolviTecWrapper.getSolviTecMaxValCoins();
            int maxNotes = SolviTecWrapper.getSolviTecMaxValNotesBox() + SolviTecWrapper.getSolviTecMaxValNoteRec();
            activity.showFillLevels(0, maxCoins, 0, maxNotes);
        }
        // Runs after both the normal and the exception path, so the progress bar is closed either
        // way.
        OpenProgressBar.close();
    }
}
