package com.custom.posa;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import unnamed.DematerializedTicketCallback;
import unnamed.TextViewUtils;

public class PagamentiActivity extends CudroidActivity {
    public PaymentTypeEnum paymentType;

    public Scontrino analyticReceipt;
    public Scontrino analyticScontrino;
    public Scontrino backupReceipt;

    public Button analyticPayButton;
    public Button buttonAnalytic;
    public Button buttonDirect;
    public int contatoreD;

    public int defaultPayId;

    public LinkedList<RigaScontrino> detailRows;
    public ListView detailList;
    public EditText amountEditText;
    public TextView instructionLabel;

    public boolean isRomana;

    public ListView articleListView;
    public LinkedList<RigaScontrino> rows;
    public int divisionCount;
    public int pendingCount;

    public int selectedIndex;
    public boolean confirmed;

    public enum PaymentTypeEnum {CASH, GOING_DUTHC, ANALITIC_DIVISION}

    public final void addVoucherLine(Pagamento pag) {
        double valBuono = pag.getValoreBuonoDaStamapare();
        RigaScontrino riga = new RigaScontrino();
        riga.Descrizione = StaticState.Impostazioni.DescriLineaTiket;
        riga.Qta = 1.0;
        // The voucher value is used as both list price and discounted price, so the line carries
        // no discount of its own.
        riga.setPrezzo(valBuono);
        riga.Iva = StaticState.Impostazioni.IvaTicket;
        riga.IvaEsenzione = "";
        riga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(riga.Iva);
        riga.setPrezzoScontato(valBuono);
        riga.setBuonoCompensato(true);
        // In overpay mode the voucher line goes onto the analytic receipt already marked as
        // consumed. Unless isRomana is set, the same object is also added to the current receipt.
        if (allowOverpay) {
            riga.QtaConsumata = 1.0;
            analyticScontrino.Righe.add(riga);
        }
        if (!isRomana)
            StaticState.ScontrinoCorrente.Righe.add(riga);
    }

    public void satisPay(View button) {
        contatoreD = defaultPayId;
        setColorImagePayment(contatoreD);
    }

    public void selezionaCliente(View v) {

        // Client selection is skipped while the secure key is present and reports feature 113
        // enabled.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            return;

        Intent intent = new Intent(getBaseContext(), SearchCliente.class);
        // The current client, if any, is passed on so the search screen opens with it.
        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null) {
            intent.putExtra("Cliente", StaticState.ScontrinoCorrente.getCliente());
        }
        startActivityForResult(intent, 0);
    }

    public void selezionaFidelity(View v) {
        if (!isRomana) {
            Intent i = new Intent(getBaseContext(), ReadFidelityActivity.class);
            i.putExtra("READ_TYPE", 3021);
            startActivityForResult(i, 3021);
        }
    }


    public void setPayTo(View pulsante) {

        // The button tag must be a numeric String. Tags 0 to 3 map to cash, debit, card and
        // no-collection, any other number is ignored, and a non-numeric tag throws
        // NumberFormatException.
        switch (Integer.parseInt((String) (pulsante).getTag())) {

            case 0:
                assegnaPagamentoA(R.id.button_pagamenti_contanti);
                break;

            case 1:
                assegnaPagamentoA(R.id.button_pagamenti_debit);
                break;

            case 2:
                assegnaPagamentoA(R.id.button_pagamenti_cc);
                break;

            case 3:
                assegnaPagamentoA(R.id.button_pagamenti_noincasso);
                break;

            default:
                break;
        }

    }

    public void showQrCode(DocumentRemoteServer.DbRows_StoricoConti dbRowsStoricoConti, Scontrino scontrinoTemp) {
        DatiStampante idS = new DatiStampante();
        idS.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        idS.porta = StaticState.Impostazioni.Porta_Ecr;

        HashMap<CCusPacket.OperatingCodes, String> arraValueValues = new HashMap<>();
        arraValueValues.put(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE, "");
        arraValueValues.put(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO, "");
        arraValueValues.put(CCusPacket.OperatingCodes.GET_RT_STATUS, "");
        PrintManager m = PrintManager.getInstance(this);

        idS.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        idS.porta = StaticState.Impostazioni.Porta_Ecr;
        HashMap<CCusPacket.OperatingCodes, String> response = m.directIOList(arraValueValues, idS, null);

        String numUltimaChiusura;
        String numScontrino;
        String statusRT = null;

        // Any reply containing "ERR" nulls its value, and a single missing value makes the code
        // reprint through the printer instead of showing the QR dialog.
        if (!response.get(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE).contains("ERR"))
            numUltimaChiusura = response.get(CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE).substring(0, 4);
        else
            numUltimaChiusura = null;

        if (!response.get(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO).contains("ERR"))
            numScontrino = response.get(CCusPacket.OperatingCodes.GET_NUM_SCONTRINO).substring(0, 4);
        else
            numScontrino = null;

        if (!response.get(CCusPacket.OperatingCodes.GET_RT_STATUS).contains("ERR"))
            statusRT = response.get(CCusPacket.OperatingCodes.GET_RT_STATUS).substring(1, 12);

        if (numUltimaChiusura == null || numScontrino == null || statusRT == null) {
            m.riRiStampaTavolo(idS, new ReprintListener());

        } else {
            // The file name uses the closure after the last one reported. For example, closure
            // "0041" and receipt "0007" give "Z0042_N0007_" followed by the 11 status characters.
            int numChiusura = Integer.parseInt(numUltimaChiusura) + 1;
            String fileName = "Z" + String.format("%04d", Integer.valueOf(numChiusura)) + "_N" + numScontrino + "_" + statusRT;
            DematerializedTicketDialog dialog = new DematerializedTicketDialog(PagamentiActivity.this, new DematerializedTicketCallback(this), true);
            dialog.setDbRows(dbRowsStoricoConti);
            dialog.setFilePath(fileName);
            dialog.setScontrinoTemp(scontrinoTemp);
            dialog.show();
        }
    }

    public final void applyClientDiscount(Scontrino sc) {
        // The flag keeps the client discount from being applied twice. It is set even with no
        // client or a zero discount, so a client chosen later gets no discount from here.
        if (sc.ScontoClienteInserito) return;
        Scontrino.EsitoAggiuntaSconto esitoInput = Scontrino.EsitoAggiuntaSconto.OK;
        if (sc.getCliente() != null) {
            if (sc.getCliente().Sconto != 0.0) {
                // The discount goes in through the receipt input buffer, as "sub" and then the
                // value, before AddSconto applies it.
                sc.AddInput("sub");
                sc.AddInput(String.valueOf(sc.getCliente().Sconto));
                sc.AddSconto();
            }
            sc.riordinaSeparatoriERicalcolaIveESconti();
        }
        sc.ScontoClienteInserito = true;
    }

    public final void buildCopyScontrino() {
        analyticReceipt = null;
        try {
            // The copy keeps the header of the current receipt but takes the analytic rows
            // themselves, not copies of them. Their Qta is overwritten in place: consumed quantity
            // for goods, 1 for vouchers.
            analyticReceipt = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);
            if (rows.size() > 0) {
                analyticReceipt.Righe = new LinkedList<>();
                for (RigaScontrino riga : analyticScontrino.Righe) {
                    if (riga.IsBuonoCompensato()) {
                        riga.Qta = 1.0;
                    } else {
                        riga.Qta = riga.QtaConsumata;
                    }
                    analyticReceipt.Righe.add(riga);
                }
            } else if (analyticScontrino.Righe.size() > 0) {
                analyticReceipt.Righe = new LinkedList<>();
                for (RigaScontrino riga : analyticScontrino.Righe) {
                    if (riga.IsBuonoCompensato()) {
                        riga.Qta = 1.0;
                    } else {
                        riga.Qta = riga.QtaConsumata;
                    }
                    analyticReceipt.Righe.add(riga);
                }
            }
            if (null != analyticReceipt.getCliente() && analyticReceipt.getCliente().Sconto > 0.0) {
                applyClientDiscount(analyticReceipt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final double getRemainingAmount(final int activeEditTextToSkip) {
        // All sums are done on longs with 2 decimals, so repeated double subtraction cannot drift.
        // The starting amount is the analytic receipt when overpay is allowed, otherwise the
        // current receipt.
        long remaining = Converti.doubleToAbsoluteInteger(!allowOverpay ? StaticState.ScontrinoCorrente.getImportoCliente() : analyticScontrino.getImportoClienteAnalitica(), 2);

//          Debito
        if (R.id.text_pagamenti_debit != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_debit)).getText().toString();
            // With VirgolaAutomatica on, input without a comma or dot is read as cents, so "1250"
            // counts as 12.50 while "12,5" stays 12.50.
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Credito
        if (R.id.text_pagamenti_cc != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_cc)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Contanti
        if (R.id.text_pagamenti_contanti != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_contanti)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Buoni pasto
        if (R.id.text_pagamenti_buonipasto != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_buonipasto)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          No incasso
        if (R.id.text_pagamenti_noincasso != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_noincasso)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          Fidelity
        if (R.id.text_pagamenti_fidelity != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_fidelity)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
//          CPAY
        if (R.id.text_pagamenti_cpay != activeEditTextToSkip) {
            String pay = ((EditText) findViewById(R.id.text_pagamenti_cpay)).getText().toString();
            remaining -= StaticState.Impostazioni.VirgolaAutomatica && !pay.contains(",") && !pay.contains(".") ? Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay) / 100.0, 2) : Converti.doubleToAbsoluteInteger(Converti.stringToDouble(pay), 2);
        }
        return Converti.longToRelativeDouble(remaining, 2);
    }


    public final boolean isFieldEmpty(int textId) {

        // Only "" and "0,00" count as empty. "0" or "0.00" are treated as filled.
        return (TextViewUtils.textEquals(((EditText) findViewById(textId)), "") ||
                TextViewUtils.textEquals(((EditText) findViewById(textId)), "0,00"));

    }

    public final boolean startWeighing() {
        boolean rightStartedForWeighing = false;
        if (null != StaticState.ScontrinoCorrente && StaticState.ScontrinoCorrente.getRigheDaPesare().size() > 0) {
            // One dialog is opened per row to weigh, and all of them are shown at once.
            for (Map.Entry<Integer, RigaScontrino> entry : StaticState.ScontrinoCorrente.getRigheDaPesare().entrySet()) {
                int i = entry.getKey();
                RigaScontrino f = entry.getValue();
                PesoVolumeDialog d =
                        new PesoVolumeDialog(PagamentiActivity.this, f.articoli_data, i, new PesoVolumeDialog.DialogResult() {
                            @Override
                            public final void onDialogResult(Context d, boolean rightConfirmed, String packageName,
                                                       PesoVolumeDialog.OnClickOperation onClickOperation) {
                                // A dialog that is not confirmed rebuilds the detail list from
                                // fresh clones of the source rows and drops the current split.
                                if (!rightConfirmed) {
                                    detailRows.clear();
                                    for (int i = 0; i < rows.size(); i++) {
                                        RigaScontrino rigaScontrino = new RigaScontrino();
                                        rigaScontrino.getClonedFrom(rows.get(i));
                                        detailRows.add(rigaScontrino);
                                    }
                                    detailList.setAdapter(new PagamentiAdapter(d, detailRows, R.layout.row_pag_dett_piu_black, false, null));
                                    updateTotalDisplay();
                                    refreshPaymentTotal(false);

                                    ((PagamentiAdapter) detailList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        });
                d.show();
            }
            // True only when weighing dialogs were opened.
            rightStartedForWeighing = true;
        }
        return rightStartedForWeighing;
    }

    public final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    public boolean allowOverpay;
    public boolean buonoStampato;
    public boolean flagW;

    //AnalitycDivision
    public void addArticolo(RigaScontrino riga, boolean allPerRow) {
        if (isRomana) return;
        // Variants, cookings and bis/tris rows are never picked on their own. They move only
        // together with the main article above them.
        if (riga == null || riga.IsVarianteOCottura() || (riga.articoli_data != null && riga.articoli_data.isInBisOrTris()))
            return;
        if (findViewById(R.id.text_instruct_pagamenti_new).getVisibility() == View.VISIBLE) {
            findViewById(R.id.text_instruct_pagamenti_new).setVisibility(View.GONE);
        }
        ArrayList<RigaScontrino> temp = new ArrayList<RigaScontrino>();
        int fi = -1;

        // stops at the next main article after the selected one
        int rowsLimit = 2;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == riga) {
                fi = i;
            }
            if (fi >= 0) {
                RigaScontrino rigaI = rows.get(i);
                if (rigaI.articoli_data != null && rigaI.articoli_data.categoria_data != null &&
                        !rigaI.IsVarianteOCottura() && !rigaI.articoli_data.isInBisOrTris()) {
                    rowsLimit--;
                }
                if (rigaI.articoloMonopoli_data != null) {
                    rowsLimit--;
                }
                if (rowsLimit == 0) {
                    break;
                }
                if (!allPerRow) {
                    // Moves one unit at a time. A remainder of 1 or less moves whole, so pending
                    // 2.5 goes to 1.5, then 0.5, then 0.
                    if (rigaI.QtaDaConsumare > 1.0) {
                        rigaI.QtaConsumata = rigaI.QtaConsumata + 1.0;
                        rigaI.QtaDaConsumare = rigaI.QtaDaConsumare - 1.0;
                    } else {
                        rigaI.QtaConsumata = rigaI.QtaConsumata + rigaI.QtaDaConsumare;
                        rigaI.QtaDaConsumare = 0.0;
                    }
                } else {
                    // Splits the pending quantity across divisionCount shares and assigns (not
                    // adds) one share, rounded by Converti.arrotonda. For example, pending 3 with
                    // divisionCount 2 gives consumed 1.5 and pending 1.5.
                    rigaI.QtaConsumata = Converti.arrotonda(rigaI.QtaDaConsumare / divisionCount);
                    rigaI.QtaDaConsumare = Converti.arrotonda(rigaI.QtaDaConsumare - Converti.arrotonda(rigaI.QtaDaConsumare / divisionCount));
                }
                if (!analyticScontrino.Righe.contains(rigaI)) {
                    analyticScontrino.Righe.add(rigaI);
                    CassaActivity.getInstance().addDMonitorTicket(rigaI, true);
                } else {
                    if (StaticState.IsGeniusF()) {
                        int index = getRowIndex(analyticScontrino.Righe, riga);
                        CassaActivity.getInstance().updateDMonitorTicket(rigaI, index, true);
                    }
                }
                // Fully consumed rows leave the source list. Stepping i back keeps the next row
                // from being skipped after the removal.
                if (rigaI.QtaDaConsumare <= 0.0) {
                    rows.remove(rigaI);
                    i--;
                }
            }
        }
        ((PagamentiAdapter) articleListView.getAdapter()).notifyDataSetChanged();
        getDetailsAdapter().notifyDataSetChanged();

        // The amount due has changed, so any amounts already typed into the payment fields are
        // cleared before the totals are recomputed.
        clearCampiPagamento(Boolean.TRUE);
        updateTotal();

        // Only the receipt that is being paid is recalculated. GOING_DUTHC recalculates neither
        // receipt here.
        if (paymentType == PaymentTypeEnum.ANALITIC_DIVISION) {
            analyticScontrino.RicalcolaIveEScontiBp();

        } else if (paymentType == null || paymentType == PaymentTypeEnum.CASH) {
            StaticState.ScontrinoCorrente.RicalcolaIveEScontiBp();
        }
        resetBufferOperation();
        scrollToLastItem();
        updateTotalDisplay();
    }


}
