/*
 * Lets the user set how each section of a custom ticket is printed, keeping one integer mode per
 * section in this activity's fields. onCreate loads the modes from DbManager preferences, except
 * the header flag, which comes from StaticState.Impostazioni. It paints each option view through
 * one of three apply methods and wires click listeners that step a mode through its cycle and
 * repaint. exitSaveView writes the modes back to both the preferences and StaticState.Impostazioni
 * before finishing, while exitView finishes without writing. The fields are the only state shared
 * between the listeners and the save step.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SecureKeyClass;

import unnamed.StringBuilderFactory;

public class TicketCustomActivity extends CudroidActivity {
    /**
     * Header state: 0 means the header is printed and 1 that it is not. It is never stored as a
     * number; exitSaveView saves it as the IntestazioneComande flag.
     */
    public int headerMode = 0;
    /**
     * Modes cycled 0, 1, 2 by their click listeners and painted by applyOptionColors; the table,
     * service, operator and machine fields below follow the same rule.
     */
    public int printerInfoMode = 0;
    public int tableInfoMode = 0;
    public int serviceInfoMode = 0;
    /**
     * Four-state mode 0 to 3, the only one painted by applyOptionStyle.
     */
    public int idOrderMode = 0;
    public int operatorInfoMode = 0;
    public int machineInfoMode = 0;
    /**
     * Two-state size mode, 0 or 1, for the go text, painted by applyOptionTextSize.
     */
    public int goDimMode = 0;
    /**
     * Size mode shared by both art views; it cycles between 1 and 2 and falls back to 1 when
     * nothing valid is stored.
     */
    public int artMode = 0;

    /**
     * Paints an option by mode: 1 gives grey text on a white background, 2 white text on a black
     * background, and any other value, including 0 or an out-of-range stored number, black text on
     * white. textView must be non-null; layout and textView2 are optional and skipped when null.
     * For example, mode 2 on the table option turns both its texts white and its box black.
     */
    public final void applyOptionColors(int value, TextView textView, LinearLayout layout, TextView textView2) {
        if (value == 1) {
            textView.setTextColor(getResources().getColor(R.color.customGrey));
            if (layout != null) {
                layout.setBackground(getResources().getDrawable(R.drawable.action_button_white));
            }
            if (textView2 != null) {
                textView2.setTextColor(getResources().getColor(R.color.customGrey));
                return;
            }
            return;
        }
        // Reached for every value except 1 and 2, so the default look also covers stored values
        // outside the cycle.
        if (value != 2) {
            textView.setTextColor(getResources().getColor(R.color.black));
            if (layout != null) {
                layout.setBackground(getResources().getDrawable(R.drawable.action_button_white));
            }
            if (textView2 != null) {
                textView2.setTextColor(getResources().getColor(R.color.black));
                return;
            }
            return;
        }
        textView.setTextColor(getResources().getColor(R.color.white));
        if (layout != null) {
            layout.setBackground(getResources().getDrawable(R.drawable.action_button_black));
        }
        if (textView2 != null) {
            textView2.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Like applyOptionColors but also sets the text size, and it knows four modes. 1 is grey on
     * white, 2 white on black, 3 black on white with text_size_btn3, and anything else black on
     * white. Every mode but 3 uses text_size_btn5; only the layout may be null.
     */
    public final void applyOptionStyle(int value, TextView textView, LinearLayout layout) {
        if (value == 1) {
            textView.setTextColor(getResources().getColor(R.color.customGrey));
            // getDimension already returns pixels for the current screen, so the size is passed as
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn5));
            if (layout != null) {
                layout.setBackground(getResources().getDrawable(R.drawable.action_button_white));
                return;
            }
            return;
        }
        if (value == 2) {
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn5));
            if (layout != null) {
                layout.setBackground(getResources().getDrawable(R.drawable.action_button_black));
                return;
            }
            return;
        }
        if (value == 3) {
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn3));
            if (layout != null) {
                layout.setBackground(getResources().getDrawable(R.drawable.action_button_white));
                return;
            }
            return;
        }
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn5));
        if (layout != null) {
            layout.setBackground(getResources().getDrawable(R.drawable.action_button_white));
        }
    }

    /**
     * Sets only the text size: mode 1 uses text_size_btn3, mode 2 text_size_btn2, and any other
     * value text_size_btn5. Colors and backgrounds stay as the layout defines them.
     */
    public final void applyOptionTextSize(int value, TextView textView) {
        SecureKeyClass.getFeatureDataField(103);
        SecureKeyClass.getIdentifierStr();
        if (value == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn3));
        } else if (value != 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn5));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_btn2));
        }
    }

    /**
     * Each mode is written twice: as a decimal string preference (mode 2 becomes "2") and into the
     * matching StaticState.Impostazioni field, so the in-memory settings match the stored ones.
     * The View parameter fits the signature Android uses for layout onClick handlers and is not
     * read.
     */
    public void exitSaveView(View v) {
        DbManager dbManager = new DbManager();
        dbManager.updatePreferences("customTicketPrinterInfo", StringBuilderFactory.create("").append(this.printerInfoMode).toString());
        StaticState.Impostazioni.customTicketPrinterInfo = this.printerInfoMode;
        dbManager.updatePreferences("customTicketTableInfo", StringBuilderFactory.create("").append(this.tableInfoMode).toString());
        StaticState.Impostazioni.customTicketTableInfo = this.tableInfoMode;
        dbManager.updatePreferences("customTicketServiceInfo", StringBuilderFactory.create("").append(this.serviceInfoMode).toString());
        StaticState.Impostazioni.customTicketServiceInfo = this.serviceInfoMode;
        dbManager.updatePreferences("customTicketOperatorInfo", StringBuilderFactory.create("").append(this.operatorInfoMode).toString());
        StaticState.Impostazioni.customTicketOperatorInfo = this.operatorInfoMode;
        dbManager.updatePreferences("customTicketMachineInfo", StringBuilderFactory.create("").append(this.machineInfoMode).toString());
        StaticState.Impostazioni.customTicketMachineInfo = this.machineInfoMode;
        dbManager.updatePreferences("customTicketGoDim", StringBuilderFactory.create("").append(this.goDimMode).toString());
        StaticState.Impostazioni.customTicketGoDim = this.goDimMode;
        dbManager.updatePreferences("customTicketIdOrder", StringBuilderFactory.create("").append(this.idOrderMode).toString());
        StaticState.Impostazioni.customTicketIdOrder = this.idOrderMode;
        // headerMode is turned back into a boolean: 0 saves TRUE and any other value saves FALSE,
        // matching how onCreate derives headerMode from the same flag.
        if (this.headerMode == 0) {
            StaticState.Impostazioni.IntestazioneComande = true;
            dbManager.updatePreferences("IntestazioneComande", "TRUE");
        } else {
            StaticState.Impostazioni.IntestazioneComande = false;
            dbManager.updatePreferences("IntestazioneComande", "FALSE");
        }
        dbManager.updatePreferences("customTicketArt", StringBuilderFactory.create("").append(this.artMode).toString());
        StaticState.Impostazioni.customTicketArt = this.artMode;
        // The manager opened above is closed before finish, once every write is done.
        dbManager.close();
        finish();
    }

    @Override
    @SuppressLint({"MissingInflatedId"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every view id looked up below, since findViewById results are
        // used without null checks.
        if (StaticState.isA5Display()) {
            setContentView(R.layout.a5_activity_tickcus_new);
        } else {
            setContentView(R.layout.activity_tickcus_new);
        }
        // One DbManager serves every read below and is closed once, after they are done and before
        // the listeners are set.
        DbManager dbManager = new DbManager();
        // Each option repeats the same pattern: parse the stored text, paint with it, and on any
        // exception fall back to mode 0 and paint that. A missing or non-numeric value makes
        // parseInt throw. A stored value outside the cycle, say 5, parses fine and is kept; it
        // paints with the default look, and the first click resets it to 0 because 5 is not below
        // 2.
        try {
            this.printerInfoMode = Integer.parseInt(dbManager.getPreferences("customTicketPrinterInfo"));
            applyOptionColors(this.printerInfoMode, (TextView) findViewById(R.id._mClickFirstOpt_txt2), (LinearLayout) findViewById(R.id._mClickFirstOpt), null);
        } catch (Exception e) {
            this.printerInfoMode = 0;
            applyOptionColors(0, (TextView) findViewById(R.id._mClickFirstOpt_txt2), (LinearLayout) findViewById(R.id._mClickFirstOpt), null);
        }
        try {
            this.tableInfoMode = Integer.parseInt(dbManager.getPreferences("customTicketTableInfo"));
            applyOptionColors(this.tableInfoMode, (TextView) findViewById(R.id._mClickSecondOpt_txt2), (LinearLayout) findViewById(R.id._mClickSecondOpt), (TextView) findViewById(R.id._mClickSecondOpt_txt3));
        } catch (Exception e) {
            this.tableInfoMode = 0;
            applyOptionColors(0, (TextView) findViewById(R.id._mClickSecondOpt_txt2), (LinearLayout) findViewById(R.id._mClickSecondOpt), (TextView) findViewById(R.id._mClickSecondOpt_txt3));
        }
        try {
            this.serviceInfoMode = Integer.parseInt(dbManager.getPreferences("customTicketServiceInfo"));
            applyOptionColors(this.serviceInfoMode, (TextView) findViewById(R.id._mClickThirdOpt_txt2), (LinearLayout) findViewById(R.id._mClickThirdOpt), null);
        } catch (Exception e) {
            this.serviceInfoMode = 0;
            applyOptionColors(0, (TextView) findViewById(R.id._mClickThirdOpt_txt2), (LinearLayout) findViewById(R.id._mClickThirdOpt), null);
        }
        try {
            this.idOrderMode = Integer.parseInt(dbManager.getPreferences("customTicketIdOrder"));
            // Order id uses applyOptionStyle, whose four modes also change the text size.
            applyOptionStyle(this.idOrderMode, (TextView) findViewById(R.id._mClickThirdOpt_txt2_3), (LinearLayout) findViewById(R.id._mClickThirdOpt_3));
        } catch (Exception e) {
            this.idOrderMode = 0;
            applyOptionStyle(0, (TextView) findViewById(R.id._mClickThirdOpt_txt2_3), (LinearLayout) findViewById(R.id._mClickThirdOpt_3));
        }
        try {
            this.operatorInfoMode = Integer.parseInt(dbManager.getPreferences("customTicketOperatorInfo"));
            applyOptionColors(this.operatorInfoMode, (TextView) findViewById(R.id._mClickFourthOpt_txt2), (LinearLayout) findViewById(R.id._mClickFourthOpt), null);
        } catch (Exception e) {
            this.operatorInfoMode = 0;
            applyOptionColors(0, (TextView) findViewById(R.id._mClickFourthOpt_txt2), (LinearLayout) findViewById(R.id._mClickFourthOpt), null);
        }
        try {
            this.machineInfoMode = Integer.parseInt(dbManager.getPreferences("customTicketMachineInfo"));
            applyOptionColors(this.machineInfoMode, (TextView) findViewById(R.id._mClickFifthOpt_txt2), (LinearLayout) findViewById(R.id._mClickFifthOpt), null);
        } catch (Exception e) {
            this.machineInfoMode = 0;
            applyOptionColors(0, (TextView) findViewById(R.id._mClickFifthOpt_txt2), (LinearLayout) findViewById(R.id._mClickFifthOpt), null);
        }
        try {
            // The go option changes only the text size; with no valid stored value it falls back
            // to 0, which applyOptionTextSize draws at text_size_btn5.
            this.goDimMode = Integer.parseInt(dbManager.getPreferences("customTicketGoDim"));
            TextView goText = (TextView) findViewById(R.id._mClickGoOpt_txt2);
            LinearLayout goLayout = (LinearLayout) findViewById(R.id._mClickGoOpt);
            applyOptionTextSize(this.goDimMode, goText);
        } catch (Exception e) {
            this.goDimMode = 0;
            TextView goText = (TextView) findViewById(R.id._mClickGoOpt_txt2);
            LinearLayout goLayout = (LinearLayout) findViewById(R.id._mClickGoOpt);
            applyOptionTextSize(0, goText);
        }
        try {
            // Both art views are painted from the single artMode, so they always show the same
            // size.
            this.artMode = Integer.parseInt(dbManager.getPreferences("customTicketArt"));
            TextView artText = (TextView) findViewById(R.id._mClickArtText);
            LinearLayout artLayout = (LinearLayout) findViewById(R.id._mClickArt);
            applyOptionTextSize(this.artMode, artText);
            TextView artText2 = (TextView) findViewById(R.id._mClickArtText2);
            LinearLayout artLayout2 = (LinearLayout) findViewById(R.id._mClickArt2);
            applyOptionTextSize(this.artMode, artText2);
        } catch (Exception e) {
            // Unlike the other options, art falls back to 1, the first value of its 1-2 cycle,
            // which gives text_size_btn3.
            this.artMode = 1;
            TextView artText = (TextView) findViewById(R.id._mClickArtText);
            LinearLayout artLayout = (LinearLayout) findViewById(R.id._mClickArt);
            applyOptionTextSize(1, artText);
            TextView artText2 = (TextView) findViewById(R.id._mClickArtText2);
            LinearLayout artLayout2 = (LinearLayout) findViewById(R.id._mClickArt2);
            applyOptionTextSize(this.artMode, artText2);
        }
        // The title text is the printer heading from the database, while its on/off state comes
        // from StaticState.Impostazioni.IntestazioneComande rather than from a preference read
        // here.
        String intestazione = dbManager.getIntestazioneStampante();
        ((TextView) findViewById(R.id._mClickFirstOpt_title)).setText(intestazione);
        if (StaticState.Impostazioni.IntestazioneComande) {
            // Mode 0 with black text and mode 1 with grey text match what applyOptionColors draws
            // for those modes, so later clicks repaint consistently.
            this.headerMode = 0;
            ((TextView) findViewById(R.id._mClickFirstOpt_title)).setTextColor(getResources().getColor(R.color.black));
        } else {
            this.headerMode = 1;
            ((TextView) findViewById(R.id._mClickFirstOpt_title)).setTextColor(getResources().getColor(R.color.customGrey));
        }
        // The listeners below use only the fields and views, so the manager is not needed after
        // this point.
        dbManager.close();
        ((TextView) findViewById(R.id._mClickFirstOpt_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The header toggles 0 → 1 → 0, and any value of 1 or more goes back to 0. Only
                // the title text is recolored, with no background.
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.headerMode;
                if (i < 1) {
                    context.headerMode = i + 1;
                } else {
                    context.headerMode = 0;
                }
                context.applyOptionColors(context.headerMode, (TextView) context.findViewById(R.id._mClickFirstOpt_title), null, null);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickFirstOpt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.printerInfoMode;
                // Steps 0 → 1 → 2 → 0, and anything at or above 2 resets to 0. The same cycle
                // drives the table, service, operator and machine listeners below.
                if (i < 2) {
                    context.printerInfoMode = i + 1;
                } else {
                    context.printerInfoMode = 0;
                }
                context.applyOptionColors(context.printerInfoMode, (TextView) context.findViewById(R.id._mClickFirstOpt_txt2), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickFirstOpt), null);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickSecondOpt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.tableInfoMode;
                if (i < 2) {
                    context.tableInfoMode = i + 1;
                } else {
                    context.tableInfoMode = 0;
                }
                // The table option repaints its second text too, so both labels keep the same
                // color.
                context.applyOptionColors(context.tableInfoMode, (TextView) context.findViewById(R.id._mClickSecondOpt_txt2), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickSecondOpt), (TextView) TicketCustomActivity.this.findViewById(R.id._mClickSecondOpt_txt3));
            }
        });
        ((LinearLayout) findViewById(R.id._mClickThirdOpt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.serviceInfoMode;
                if (i < 2) {
                    context.serviceInfoMode = i + 1;
                } else {
                    context.serviceInfoMode = 0;
                }
                context.applyOptionColors(context.serviceInfoMode, (TextView) context.findViewById(R.id._mClickThirdOpt_txt2), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickThirdOpt), null);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickThirdOpt_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.idOrderMode;
                // Order id has four states, 0 → 1 → 2 → 3 → 0, matching the four looks of
                // applyOptionStyle.
                if (i < 3) {
                    context.idOrderMode = i + 1;
                } else {
                    context.idOrderMode = 0;
                }
                context.applyOptionStyle(context.idOrderMode, (TextView) context.findViewById(R.id._mClickThirdOpt_txt2_3), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickThirdOpt_3));
            }
        });
        ((LinearLayout) findViewById(R.id._mClickFourthOpt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.operatorInfoMode;
                if (i < 2) {
                    context.operatorInfoMode = i + 1;
                } else {
                    context.operatorInfoMode = 0;
                }
                context.applyOptionColors(context.operatorInfoMode, (TextView) context.findViewById(R.id._mClickFourthOpt_txt2), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickFourthOpt), null);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickFifthOpt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.machineInfoMode;
                if (i < 2) {
                    context.machineInfoMode = i + 1;
                } else {
                    context.machineInfoMode = 0;
                }
                context.applyOptionColors(context.machineInfoMode, (TextView) context.findViewById(R.id._mClickFifthOpt_txt2), (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickFifthOpt), null);
            }
        });
        ((TextView) findViewById(R.id._mClickGoOpt_txt2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                // This listener is attached to the text view rather than its layout. goDim toggles
                // 0 → 1 → 0, switching between text_size_btn5 and text_size_btn3.
                int i = context.goDimMode;
                if (i < 1) {
                    context.goDimMode = i + 1;
                } else {
                    context.goDimMode = 0;
                }
                TextView goText = (TextView) context.findViewById(R.id._mClickGoOpt_txt2);
                LinearLayout goLayout = (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickGoOpt);
                context.applyOptionTextSize(context.goDimMode, goText);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickArt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.artMode;
                // Art counts down: 2 goes to 1, and 1 (or a stored 0 or negative) wraps to 2, so
                // it alternates text_size_btn2 and text_size_btn3. A stored 7 would step to 6 and
                // paint at text_size_btn5 on each click until it counts down to 2.
                if (i > 1) {
                    context.artMode = i - 1;
                } else {
                    context.artMode = 2;
                }
                TextView artText = (TextView) context.findViewById(R.id._mClickArtText);
                LinearLayout artLayout = (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickArt);
                // Both art texts are repainted so the pair stays in step whichever box was
                // clicked.
                context.applyOptionTextSize(context.artMode, artText);
                TextView artText2 = (TextView) context.findViewById(R.id._mClickArtText2);
                LinearLayout artLayout2 = (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickArt2);
                context.applyOptionTextSize(context.artMode, artText2);
            }
        });
        ((LinearLayout) findViewById(R.id._mClickArt2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same step as the first art listener, triggered from the second box; the repaint
                // order is swapped but the result is the same.
                TicketCustomActivity context = TicketCustomActivity.this;
                int i = context.artMode;
                if (i > 1) {
                    context.artMode = i - 1;
                } else {
                    context.artMode = 2;
                }
                TextView artText2 = (TextView) context.findViewById(R.id._mClickArtText2);
                LinearLayout artLayout2 = (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickArt2);
                context.applyOptionTextSize(context.artMode, artText2);
                TextView artText = (TextView) context.findViewById(R.id._mClickArtText);
                LinearLayout artLayout = (LinearLayout) TicketCustomActivity.this.findViewById(R.id._mClickArt);
                context.applyOptionTextSize(context.artMode, artText);
            }
        });
    }

    /**
     * Finishes without writing anything, so mode changes made on this screen are dropped.
     */
    public void exitView(View v) {
        finish();
    }
}
