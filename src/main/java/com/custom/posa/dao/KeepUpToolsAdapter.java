/*
 * Builds and displays the grid of point-of-sale tool buttons. generateToolsList creates one
 * KeepUpTools per function, binds each to a handler name against the given Context, and adds
 * optional tools only when settings or licensed features allow. sortTools then drops every tool
 * whose id is absent from the order list chosen for the current orientation, display and feature
 * set, and sorts the rest by that order. getCassaTools chains the two steps, and getFloatTools
 * rebinds every click to tool selection. The adapter renders the resulting list either as icon
 * buttons (cassa view) or as text rows for the editor, reading the editor's selection from static
 * fields of CassaEditorActivityEdit.
 */
package com.custom.posa.dao;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.android.app2pay.App2Pay;
import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.FontFixTextView;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.KeepUpTools.TOOLSID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.custom.posa.StaticState.*;

public class KeepUpToolsAdapter extends RecyclerView.Adapter<KeepUpToolsAdapter.ViewHolder>{

    /**
     * True for the icon-button rendering used at the register. False switches onBindViewHolder to
     * the text-only editor rendering with selection highlighting.
     */
    private boolean cassa_view;
    /**
     * Backing list shown by the adapter. It is held by reference, not copied, so any change made
     * through getItems or by the caller needs a matching notify call before the RecyclerView shows
     * it.
     */
    private ArrayList<KeepUpTools> tools;
    private static final String RelativeLayout = null;
    /**
     * Source of resources, configuration and the layout inflater for every created and bound row.
     */
    private Context ctx;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain and initialize a member variable
        // for any view that will be set as you render a row
        private LinearLayout firstLlItem;
        private LinearLayout llItem;
        private ImageView ivItem;
        private TextView tvItem;
        private TextView tvNotify;
        private FontFixTextView ffText;
        private RelativeLayout rlItem;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            // Each lookup expects the inflated layout, either keepup_tool_item or
            // a5_keepup_tool_item, to contain these ids. A missing id leaves the field null, and
            // its getter then returns null.
            firstLlItem = (LinearLayout)itemView.findViewById(R.id.global_ll_kp_tools_item);
            llItem = (LinearLayout)itemView.findViewById(R.id.ll_kp_tools_item);
            ivItem = (ImageView)itemView.findViewById(R.id.iv_kp_tools_item);
            tvItem = (TextView)itemView.findViewById(R.id.tv_kp_tools_item);
            ffText = (FontFixTextView)itemView.findViewById(R.id.fftv_kp_tools_item);
            rlItem = (RelativeLayout)itemView.findViewById(R.id.img_btn_floating_tool);
            tvNotify = (TextView)itemView.findViewById(R.id.tv_kp_tools_notify);
        }

        public RelativeLayout findViewById(int img_btn_float_tools_item) {
            return null;
        }

        public LinearLayout getMainContent(){
            return llItem;
        }

        public LinearLayout getFirstMainContent(){
            return firstLlItem;
        }
        public ImageView getImageView(){
            return ivItem;
        }

        public TextView getTextView(){
            return tvItem;
        }

        public TextView getTextViewNotify(){
            return tvNotify;
        }

        public FontFixTextView getFontFixTextView() {
            return ffText;
        }

        public RelativeLayout getContentItem(){
            return  rlItem;
        }
    }

    // Pass in the tools list into the constructor
    public KeepUpToolsAdapter(Context ctx, ArrayList<KeepUpTools> tools) {
        // The two-argument form always renders in cassa view.
        this.ctx=ctx;
        this.tools=tools;
        this.cassa_view=true;
    }

    /**
     * Pass false for the editor list, where tools appear as selectable text rows instead of icons.
     */
    public KeepUpToolsAdapter(Context ctx, ArrayList<KeepUpTools> tools, boolean cassa_view) {
        this.ctx=ctx;
        this.tools=tools;
        this.cassa_view=cassa_view;
    }

    /**
     * Returns a new list of new tool objects on each call, in a generation order that sortTools
     * later replaces. Each tool gets an id, a label string, two drawables and a handler name that
     * setOnClickListener binds together with ctx. Optional tools are added only under the
     * conditions checked inline, so the list length varies with settings and licensed features.
     */
    private static ArrayList<KeepUpTools> generateToolsList(Context ctx) {
        ArrayList<KeepUpTools> tools = new ArrayList<>();

        final KeepUpTools toolCli = new KeepUpTools(TOOLSID.CLI, R.string.Clienti, R.drawable.keepup_customers_img, R.drawable.keepup_customers_grey);
        toolCli.setOnClickListener(ctx, "cambioCliente");
        tools.add(toolCli);

        final KeepUpTools toolPlu = new KeepUpTools(TOOLSID.PLU, R.string.plu_t, R.drawable.keepup_plu_img, R.drawable.keepup_plu_fn_grey);
        toolPlu.setOnClickListener(ctx, "clickTastierino");
        // Several tools share one handler name, such as clickTastierino here and for INCR below.
        // Their tags are copied onto the bound view in onBindViewHolder and are the only per-tool
        // value in which those tools differ.
        toolPlu.setTag("ok");
        tools.add(toolPlu);

        final KeepUpTools toolDocRes = new KeepUpTools(TOOLSID.DOC_RES, R.string.tastiera_reso, R.drawable.keepup_doc_reso_img, R.drawable.keepup_doc_reso_grey);
        toolDocRes.setOnClickListener(ctx, "doReso");
        tools.add(toolDocRes);

        final KeepUpTools toolDocAnn = new KeepUpTools(TOOLSID.DOC_ANN, R.string.tastiera_annullo, R.drawable.keepup_doc_annullo_img, R.drawable.keepup_doc_annullo_grey);
        toolDocAnn.setOnClickListener(ctx, "doAnnullo");
        tools.add(toolDocAnn);

        final KeepUpTools toolDocResSpec = new KeepUpTools(TOOLSID.DOC_RESPEC, R.string.tastiera_reso_spec, R.drawable.keepup_doc_reso_img, R.drawable.keepup_doc_reso_grey);
        toolDocResSpec.setOnClickListener(ctx, "doResoSpeciale");
        tools.add(toolDocResSpec);

        final KeepUpTools toolDocAnnSpec = new KeepUpTools(TOOLSID.DOC_ANNSPEC, R.string.tastiera_annullo_spec, R.drawable.keepup_doc_annullo_img, R.drawable.keepup_doc_annullo_grey);
        toolDocAnnSpec.setOnClickListener(ctx, "doAnnulloSpeciale");
        tools.add(toolDocAnnSpec);

        final KeepUpTools toolScVal = new KeepUpTools(TOOLSID.SC_VAL, R.string.tastiera_custom_SC, R.drawable.keepup_sc_img, R.drawable.keepup_sc_fn_grey);
        toolScVal.setOnClickListener(ctx, "addAbbuono");
        tools.add(toolScVal);

        final KeepUpTools toolScPerc = new KeepUpTools(TOOLSID.SC_PERC, R.string.tastiera_custom_SCP, R.drawable.keepup_scp_img, R.drawable.keepup_scp_fn_grey);
        toolScPerc.setOnClickListener(ctx, "addSconto");
        tools.add(toolScPerc);

        final KeepUpTools toolClo = new KeepUpTools(TOOLSID.CLO, R.string.chiusure, R.drawable.keepup_chiu_img, R.drawable.keepup_chiusure_grey);
        // The tools that share clickCommandi differ only by tag: chiusure, Letture, prelievo,
        // versamento, svuota_tavoli, ristampa, archivi and statistiche.
        toolClo.setOnClickListener(ctx, "clickCommandi");
        toolClo.setTag("chiusure");
        tools.add(toolClo);

        final KeepUpTools toolLett = new KeepUpTools(TOOLSID.LETT, R.string.letture, R.drawable.keepup_lett_img, R.drawable.keepup_letture_grey);
        toolLett.setOnClickListener(ctx, "clickCommandi");
        toolLett.setTag("Letture");
        tools.add(toolLett);

        final KeepUpTools toolPrel = new KeepUpTools(TOOLSID.PRELIEVO, R.string.prelievo, R.drawable.keepup_prel_img, R.drawable.keepup_prelievo_grey);
        toolPrel.setOnClickListener(ctx, "clickCommandi");
        toolPrel.setTag("prelievo");
        tools.add(toolPrel);

        final KeepUpTools toolVers = new KeepUpTools(TOOLSID.VERS, R.string.versamento, R.drawable.keepup_ver_img, R.drawable.keepup_versamento_grey);
        toolVers.setOnClickListener(ctx, "clickCommandi");
        toolVers.setTag("versamento");
        tools.add(toolVers);

        final KeepUpTools toolPark = new KeepUpTools(TOOLSID.PARK, R.string.Parcheggia_conto_t, R.drawable.keepup_park_img, R.drawable.keepup_parcheggia_conto_grey);
        toolPark.setOnClickListener(ctx, "clickPark");
        tools.add(toolPark);

        final KeepUpTools toolCarta = new KeepUpTools(TOOLSID.CARTA, R.string.feed_t, R.drawable.keepup_feed_img, R.drawable.keepup_avanzamento_carta_fn_grey);
        toolCarta.setOnClickListener(ctx, "goCarta");
        // A long-click handler is attached only outside client mode on HWFusion hardware. In every
        // other case this tool gets no long-click action here.
        if(!clientMode && HWFusion)
            toolCarta.setOnLongClickListener(ctx, "openCarta");
        // The tool is added first and then removed by the check below. As a result, the paper-feed
        // tool survives only in client mode, with UsaEcr set, or when IsFusionNF() is true.
        tools.add(toolCarta);

        //SOLO SE PRINTER OPERATIVA
        if(!clientMode && !Impostazioni.UsaEcr  && !IsFusionNF()) {
            tools.remove(toolCarta);
        }

        final KeepUpTools toolVar = new KeepUpTools(TOOLSID.VAR, R.string.varianti, R.drawable.keepup_varianti_img, R.drawable.keepup_variazioni_grey);
        toolVar.setOnClickListener(ctx, "goVarianti");
        tools.add(toolVar);

        // 113: fair mode feature
        if(SecureKeyClass.getFilePosaExist() && !SecureKeyClass.isEnabledFeatures(113)) {
            // Table emptying is offered only when the key file exists and the fair mode feature is
            // off.
            final KeepUpTools toolSvuoTav = new KeepUpTools(TOOLSID.SVUO_TAV, R.string.svuota_tavoli, R.drawable.keepup_tavoli_img, R.drawable.keepup_svuota_tavoli_grey);
            toolSvuoTav.setOnClickListener(ctx, "clickCommandi");
            toolSvuoTav.setTag("svuota_tavoli");
            tools.add(toolSvuoTav);
        }

        final KeepUpTools toolRistamp = new KeepUpTools(TOOLSID.RISTAMP, R.string.Ristampa_Doc_t, R.drawable.keepup_ristampa_img, R.drawable.keepup_ristampa_grey);
        toolRistamp.setOnClickListener(ctx, "clickCommandi");
        toolRistamp.setTag("ristampa");
        tools.add(toolRistamp);

        // The price list icon follows ListinoCorrente, which is one-based. A value of 2 picks
        // index 1, the second drawable in each array; zero or less falls back to index 0. The
        // value must not exceed the five entries in each array.
        final KeepUpTools toolList = new KeepUpTools(TOOLSID.LIST, R.string.Listino, list_port[(ListinoCorrente>0)?ListinoCorrente-1:0], list_hori[(ListinoCorrente>0)?ListinoCorrente-1:0]);
        toolList.setOnClickListener(ctx, "scegliListinoNew");
        tools.add(toolList);

        final KeepUpTools toolPlusQn = new KeepUpTools(TOOLSID.INCR, R.string.add_qnt_tastierino_fn, R.drawable.keepup_more_img, R.drawable.keepup_more_grey);
        toolPlusQn.setOnClickListener(ctx, "clickTastierino");
        toolPlusQn.setTag("+");
        tools.add(toolPlusQn);

        final KeepUpTools toolMaggPerc = new KeepUpTools(TOOLSID.MAGG_PERC, R.string.magg_perc, R.drawable.keepup_maggperc_img, R.drawable.keepup_maggiorazione_perc_grey);
        toolMaggPerc.setOnClickListener(ctx, "addMaggiorazionePerc");
        toolMaggPerc.setTag("M%");
        tools.add(toolMaggPerc);

        final KeepUpTools toolMaggVal = new KeepUpTools(TOOLSID.MAGG_VAL, R.string.magg_val, R.drawable.keepup_magg_img, R.drawable.keepup_maggiorazione_valore_grey);
        toolMaggVal.setOnClickListener(ctx, "addMaggiorazione");
        toolMaggVal.setTag("M");
        tools.add(toolMaggVal);

        final KeepUpTools toolCalc = new KeepUpTools(TOOLSID.CALC, R.string.calcolatrice_fn, R.drawable.keepup_calc_img, R.drawable.keepup_calcolatrice_fn_grey);
        toolCalc.setOnClickListener(ctx, "clickCalc");
        tools.add(toolCalc);

        final KeepUpTools toolCott = new KeepUpTools(TOOLSID.COTT, R.string.cucina, R.drawable.keepup_cott_img, R.drawable.keepup_cotture_grey);
        toolCott.setOnClickListener(ctx, "goIstrCucina");
        tools.add(toolCott);

        final KeepUpTools toolArchiv = new KeepUpTools(TOOLSID.ARCHIV, R.string.archivi, R.drawable.keepup_archivi_img, R.drawable.keepup_archivi_fn_grey);
        toolArchiv.setOnClickListener(ctx, "clickCommandi");
        toolArchiv.setTag("archivi");
        tools.add(toolArchiv);

        final KeepUpTools toolImpost = new KeepUpTools(TOOLSID.IMPOST, R.string.config_ing, R.drawable.keepup_settings_img, R.drawable.keepup_impostazioni_fn_grey);
        toolImpost.setOnClickListener(ctx, "apriConfig");
        tools.add(toolImpost);

        final KeepUpTools toolStat = new KeepUpTools(TOOLSID.STAT, R.string.statistiche, R.drawable.keepup_stat_img, R.drawable.keepup_statistiche_fn_grey);
        toolStat.setOnClickListener(ctx, "clickCommandi");
        toolStat.setTag("statistiche");
        tools.add(toolStat);

        final KeepUpTools toolUtil = new KeepUpTools(TOOLSID.UTIL, R.string.Utility, R.drawable.keepup_util_img, R.drawable.keepup_utilita_fn_grey);
        toolUtil.setOnClickListener(ctx, "goUtility");
        tools.add(toolUtil);

        // 102: tobacco feature
        if(Impostazioni.AbilitaTabacchi && SecureKeyClass.isEnabledFeatures(102)) {
            // Added only when tobacco sales are enabled in the settings and the feature is also
            // licensed.
            final KeepUpTools toolTabac = new KeepUpTools(TOOLSID.TABAC, R.string.scontrino_monopoli, R.drawable.keepup_tabacchi_img, R.drawable.keepup_mono_icon_grey);
            toolTabac.setOnClickListener(ctx, "goMono");
            tools.add(toolTabac);
        }

        final KeepUpTools toolOper = new KeepUpTools(TOOLSID.OPER, R.string.Operatore, R.drawable.keepup_selez_operatore_img, R.drawable.keepup_selezione_operatore_grey);
        toolOper.setOnClickListener(ctx, "goLogOut");
        tools.add(toolOper);
        final KeepUpTools toolChs = new KeepUpTools(TOOLSID.CHS, R.string.solvitec_title, R.drawable.keepup_chs_img, R.drawable.keepup_chs_grey);
        toolChs.setOnClickListener(ctx, "goSolviTec");
        tools.add(toolChs);

        final KeepUpTools toolHome = new KeepUpTools(TOOLSID.HOME, R.string.home, R.drawable.keepup_home_img, R.drawable.keepup_home_fn_grey);
        toolHome.setOnClickListener(ctx, "goHome");
        tools.add(toolHome);

        final KeepUpTools toolSbt = new KeepUpTools(TOOLSID.SBT, R.string.sub_totale, R.drawable.keepup_subtot_img, R.drawable.keepup_subtotale_grey);
        toolSbt.setOnClickListener(ctx, "clickSubtotale");
        tools.add(toolSbt);

        final KeepUpTools toolChsOF = new KeepUpTools(TOOLSID.CHS_OF, R.string.abilita_cassetto, R.drawable.keepup_chs_enable_img, R.drawable.keepup_chs_enable_grey);
        toolChsOF.setOnClickListener(ctx, "clickCHSOnOff");
        tools.add(toolChsOF);

        final KeepUpTools toolSaldoAc = new KeepUpTools(TOOLSID.SALD_AC, R.string.saldo_acconto, R.drawable.keepup_saldo_acconto_img, R.drawable.keepup_saldo_acconto_grey);
        toolSaldoAc.setOnClickListener(ctx, "clickSaldoAcconto");
        tools.add(toolSaldoAc);

        final KeepUpTools toolLottery = new KeepUpTools(TOOLSID.LOTT, R.string.lottery_title, R.drawable.keepup_lottery_img, R.drawable.keepup_lottery_grey);
        toolLottery.setOnClickListener(ctx, "lotteryCode");
        tools.add(toolLottery);

        // This constructor takes a description from the settings in place of two drawables.
        final KeepUpTools toolMiaF1 = new KeepUpTools(TOOLSID.MIAF1,R.string.mia_funzione1,Impostazioni.MiaFunzione1Desc);
        toolMiaF1.setOnClickListener(ctx, "clickFunz1");
        toolMiaF1.setTag("funzione1");
        tools.add(toolMiaF1);

        final KeepUpTools toolMiaF2 = new KeepUpTools(TOOLSID.MIAF2,R.string.mia_funzione2,Impostazioni.MiaFunzione2Desc);
        toolMiaF2.setOnClickListener(ctx, "clickFunz2");
        toolMiaF2.setTag("funzione2");
        tools.add(toolMiaF2);

        final KeepUpTools toolOmaggio = new KeepUpTools(TOOLSID.OMA, R.string.omaggio, R.drawable.keepup_omaggio_img, R.drawable.keepup_omaggio_grey);
        toolOmaggio.setOnClickListener(ctx, "clickOmaggio");
        tools.add(toolOmaggio);

        final KeepUpTools toolAddPlu = new KeepUpTools(TOOLSID.ADD_PLU, R.string.new_art, R.drawable.keepup_aggiungi_white, R.drawable.keepup_aggiungi_grey);
        toolAddPlu.setOnClickListener(ctx, "addNewPlu");
        tools.add(toolAddPlu);

        final KeepUpTools toolDema = new KeepUpTools(TOOLSID.DEMA, R.string.receipt_dema, R.drawable.keepup_rt_receipt_white, R.drawable.keepup_rt_receipt_grey);
        toolDema.setOnClickListener(ctx, "onClickDematerializzato");
        tools.add(toolDema);

        final KeepUpTools toolEmail = new KeepUpTools(TOOLSID.EMAIL, R.string.ricarica_fn, R.drawable.keepup_email_img, R.drawable.keepup_ricarica_fn_grey);
        toolEmail.setOnClickListener(ctx, "clickRicariche");
        tools.add(toolEmail);

        final KeepUpTools toolComment = new KeepUpTools(TOOLSID.COMMENT, R.string.a5_comment_desc, R.drawable.keepup_comment_img, R.drawable.keepup_commento_grey);
        toolComment.setOnClickListener(ctx, "setDescription");
        tools.add(toolComment);

        // 112: fidelity feature
        if(SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(112)) {
            // Requires both the key file and the licensed feature, unlike the fair mode check
            // above, which requires the feature to be off.
            final KeepUpTools toolLetturaFidelity = new KeepUpTools(TOOLSID.FIDELITY, R.string.Fidelity, R.drawable.keepup_lettura_fidelity_white, R.drawable.keepup_lettura_fidelity_grey);
            toolLetturaFidelity.setOnClickListener(ctx, "doFidelityRead");
            tools.add(toolLetturaFidelity);
        }

        // The POS block runs when amount exchange, the custom Pax connector or a valid App2Pay app
        // is enabled. CPAY is always added once this block is entered.
        if(Impostazioni.PosConnectorEnableScambioImporto || Impostazioni.customPaxPosConnectorEnable|| (app2Payment!=null && app2Payment.isValid())) {
            // Session close and last-transaction cancel are skipped only for a POSP17 app with
            // Enable_Scambio_Importo set. Every other case that reaches this block gets both
            // tools.
            if(!(app2Payment!=null && app2Payment.getTypeApp()== App2Pay.APP_TYPE.POSP17 && Impostazioni.Enable_Scambio_Importo)) { //P17
                final KeepUpTools chiusuraSessionePosConnector = new KeepUpTools(TOOLSID.CLO_POS, R.string.chiusura_pos, R.drawable.keepup_chiusura_pos_white, R.drawable.keepup_chiusura_pos_grey);
                chiusuraSessionePosConnector.setOnClickListener(ctx, "chiusuraSessionePosConnector");
                tools.add(chiusuraSessionePosConnector);

                final KeepUpTools annulloLastTransactionPosConnector = new KeepUpTools(TOOLSID.ANN_POS, R.string.annullo_last_transaction, R.drawable.keepup_trash_pos_white, R.drawable.keepup_trash_pos_grey);
                annulloLastTransactionPosConnector.setOnClickListener(ctx, "annulloLastTransactionPosConnector");
                tools.add(annulloLastTransactionPosConnector);
            }

            // Reprinting the last transaction is offered only for a POSP17 app with Pax amount
            // exchange or the custom Pax connector enabled.
            if(app2Payment!=null && app2Payment.getTypeApp()== App2Pay.APP_TYPE.POSP17 && (Impostazioni.Enable_Scambio_Importo_Pax || Impostazioni.customPaxPosConnectorEnable)) {
                final KeepUpTools ristampaLastTransactionPosConnector = new KeepUpTools(TOOLSID.PRINT_LAST_TRANS, R.string.print_last_transaction, R.drawable.keepup_ristampa_pos_white, R.drawable.keepup_ristampa_pos_grey);
                ristampaLastTransactionPosConnector.setOnClickListener(ctx, "ristampaLastTransactionPosConnector");
                tools.add(ristampaLastTransactionPosConnector);
            }

            final KeepUpTools engagePOSDeviceView = new KeepUpTools(TOOLSID.CPAY, R.string.pos_payment, R.drawable.pos_esterno_white, R.drawable.pos_esterno);
            engagePOSDeviceView.setOnClickListener(ctx, "engagePOSDeviceView");
            tools.add(engagePOSDeviceView);
        }

        // The barcode scanner tool is always generated, but orderNexi is the only list containing
        // NEXI_BCODE. sortTools therefore drops it under every other order.
        final KeepUpTools toolScan = new KeepUpTools(TOOLSID.NEXI_BCODE,R.string.Barcode,R.drawable.barcode_scanner_white, R.drawable.barcode_scanner_grey);
        toolScan.setOnClickListener(ctx, "nexiBarcodeScanner");
        tools.add(toolScan);

        return tools;
    }

    /**
     * Builds the full sorted register list and scans it linearly for the id. When no tool matches,
     * for example an id that the active order filtered out, the first tool in sorted order is
     * returned instead, so callers receive a tool in either case. Every call builds new tool
     * objects.
     */
    public static KeepUpTools getAvailableToolById(TOOLSID index, Context ctx) {
        ArrayList<KeepUpTools> tools = getCassaTools(ctx);

        KeepUpTools ret = tools.get(0);
        for (KeepUpTools t : tools)
            if (t.getIndex() ==index) {
                ret = t;
                break;
            }
        return ret;
    }

    /**
     * The order of steps matters because sortTools both filters and sorts. Every tool in the
     * result therefore has an id present in the active order list.
     */
    public static ArrayList<KeepUpTools> getCassaTools(Context ctx) {
        ArrayList<KeepUpTools> tools = generateToolsList(ctx);

        sortTools(ctx,tools);

        return tools;
    }

    /**
     * Builds new tool objects on each call and overrides each click handler with selectTool plus
     * the tool's own id. The tools keep their register sort order.
     */
    public static ArrayList<KeepUpTools> getFloatTools(Context ctx) {
        ArrayList<KeepUpTools> tools = getCassaTools(ctx);

        for(KeepUpTools t1:tools)
        {
            t1.setOnClickListener(ctx, "selectTool", t1.getIndex());
        }
        return tools;
    }

    /**
     * A tool's position in one of these arrays is its display rank, and an id absent from the
     * active array removes that tool. This is the only array that contains NEXI_BCODE and puts it
     * first.
     */
    private static TOOLSID[] orderNexi = { TOOLSID.NEXI_BCODE, TOOLSID.CLI, TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.SC_VAL, TOOLSID.SC_PERC,
            TOOLSID.CLO, TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.VERS, TOOLSID.PARK, TOOLSID.CARTA, TOOLSID.VAR, TOOLSID.SVUO_TAV,
            TOOLSID.RISTAMP, TOOLSID.LIST, TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.MAGG_VAL, TOOLSID.CALC, TOOLSID.COTT,
            TOOLSID.ARCHIV, TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.UTIL, TOOLSID.TABAC, TOOLSID.OPER, TOOLSID.CHS, TOOLSID.HOME, TOOLSID.SBT, TOOLSID.CHS_OF, TOOLSID.SALD_AC, TOOLSID.LOTT,
            TOOLSID.GREENP, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.OMA, TOOLSID.ADD_PLU, TOOLSID.FIDELITY, TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.DEMA };

    /**
     * Default portrait register order. It contains neither EMAIL nor COMMENT, so both tools are
     * dropped under it.
     */
    private static TOOLSID[] orderVert = { TOOLSID.CLI, TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.SC_VAL, TOOLSID.SC_PERC, TOOLSID.CLO, TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.VERS,
                                                    TOOLSID.PARK, TOOLSID.CARTA, TOOLSID.VAR, TOOLSID.SVUO_TAV, TOOLSID.RISTAMP, TOOLSID.LIST, TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.MAGG_VAL, TOOLSID.CALC,
                                                    TOOLSID.COTT, TOOLSID.ARCHIV, TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.UTIL, TOOLSID.TABAC, TOOLSID.OPER, TOOLSID.CHS, TOOLSID.HOME, TOOLSID.SBT, TOOLSID.CHS_OF, TOOLSID.SALD_AC, TOOLSID.LOTT, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.OMA, TOOLSID.ADD_PLU,TOOLSID.FIDELITY, TOOLSID.CLO_POS,  TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.CPAY, TOOLSID.DEMA};

    /**
     * Landscape order, which groups the tools differently from the portrait list. This array and
     * orderMobi are the only two that keep EMAIL.
     */
    private static TOOLSID[] orderOri = {TOOLSID.CLI, TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.PARK, TOOLSID.CARTA, TOOLSID.SVUO_TAV, TOOLSID.RISTAMP,
                                                  TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.CALC, TOOLSID.EMAIL, TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.TABAC, TOOLSID.OPER, TOOLSID.HOME, TOOLSID.SALD_AC, TOOLSID.LOTT, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.OMA, TOOLSID.SBT, TOOLSID.CHS_OF, TOOLSID.CHS,
                                                  TOOLSID.UTIL, TOOLSID.ARCHIV, TOOLSID.MAGG_VAL, TOOLSID.LIST, TOOLSID.VAR, TOOLSID.VERS, TOOLSID.SC_VAL, TOOLSID.SC_PERC, TOOLSID.CLO, TOOLSID.COTT, TOOLSID.ADD_PLU,
                                                  TOOLSID.FIDELITY, TOOLSID.CLO_POS, TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.CPAY, TOOLSID.DEMA };

    /**
     * A5 display order. It is the only array that keeps COMMENT, and among others it leaves out
     * PARK, VAR, CALC, COTT, TABAC, OPER, CHS, CHS_OF, LOTT and ADD_PLU.
     */
    private static TOOLSID[] orderMobi = {TOOLSID.CLI, TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.SC_VAL, TOOLSID.SC_PERC, TOOLSID.CLO,
                                                    TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.VERS, TOOLSID.CARTA, TOOLSID.RISTAMP, TOOLSID.LIST, TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.MAGG_VAL, TOOLSID.EMAIL,
                                                    TOOLSID.ARCHIV,TOOLSID.SALD_AC, TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.UTIL, TOOLSID.COMMENT, TOOLSID.HOME, TOOLSID.OMA, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.FIDELITY, TOOLSID.CLO_POS, TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.CPAY,TOOLSID.DEMA, TOOLSID.SBT };

    /**
     * General store order. Compared with orderVert it leaves out VAR, SVUO_TAV, COTT and TABAC.
     */
    private static TOOLSID[] orderGenStore = { TOOLSID.CLI, TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.SC_VAL, TOOLSID.SC_PERC, TOOLSID.CLO, TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.VERS,
                                                    TOOLSID.PARK, TOOLSID.CARTA, TOOLSID.RISTAMP, TOOLSID.LIST, TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.MAGG_VAL, TOOLSID.CALC, TOOLSID.ARCHIV,
                                                    TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.UTIL, TOOLSID.OPER, TOOLSID.CHS, TOOLSID.HOME, TOOLSID.SBT, TOOLSID.CHS_OF, TOOLSID.SALD_AC, TOOLSID.LOTT, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.OMA, TOOLSID.ADD_PLU, TOOLSID.FIDELITY, TOOLSID.CLO_POS, TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.CPAY,TOOLSID.DEMA };

    /**
     * Fair mode order. It leaves out customer selection, parking, table emptying, reprint,
     * operator, drawer, lottery and gift tools, and begins with PLU.
     */
    private static TOOLSID[] orderModFiere = { TOOLSID.PLU, TOOLSID.DOC_RES, TOOLSID.DOC_ANN, TOOLSID.DOC_RESPEC, TOOLSID.DOC_ANNSPEC, TOOLSID.LETT, TOOLSID.PRELIEVO, TOOLSID.CARTA, TOOLSID.INCR, TOOLSID.MAGG_PERC, TOOLSID.CALC,
            TOOLSID.IMPOST,TOOLSID.STAT, TOOLSID.TABAC, TOOLSID.HOME, TOOLSID.MIAF1, TOOLSID.MIAF2, TOOLSID.SBT, TOOLSID.UTIL, TOOLSID.ARCHIV, TOOLSID.MAGG_VAL, TOOLSID.LIST, TOOLSID.VAR,
            TOOLSID.VERS, TOOLSID.SC_VAL, TOOLSID.SC_PERC, TOOLSID.CLO, TOOLSID.COTT, TOOLSID.ADD_PLU, TOOLSID.FIDELITY, TOOLSID.CLO_POS, TOOLSID.ANN_POS, TOOLSID.PRINT_LAST_TRANS, TOOLSID.CPAY,TOOLSID.DEMA };

    /**
     * Two parallel five-entry arrays, indexed by the price list number minus one. list_port
     * supplies the first drawable and list_hori the second for the LIST tool.
     */
    private static int[] list_hori = { R.drawable.keepup_listino1_grey, R.drawable.keepup_listino2_grey, R.drawable.keepup_listino3_grey, R.drawable.keepup_listino4_grey, R.drawable.keepup_listinoa_grey };
    private static int[] list_port = { R.drawable.keepup_listino1_white, R.drawable.keepup_listino2_white,R.drawable.keepup_listino3_white,R.drawable.keepup_listino4_white,R.drawable.keepup_listinoa_white };

    /**
     * Returns the id order for the tool bar, checking conditions in sequence and returning at the
     * first match: landscape, then A5 display, then general store, then fair mode, else the
     * default. The returned lists are fixed-size views backed by the static arrays, so callers
     * cannot add or remove entries, and a set() call writes through to the array.
     */
    public static List<TOOLSID> getToolsEnums(Context context) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return Arrays.asList(orderOri);

        if(isA5Display())
            return Arrays.asList(orderMobi);

        // 111: general store feature
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111))
            return Arrays.asList(orderGenStore);

        // 113: fair mode feature
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            return Arrays.asList(orderModFiere);

        return Arrays.asList(orderVert); //Cassa
    }

    /**
     * Each later check overrides the result of the earlier ones, so the last condition that holds
     * wins. For example, a portrait device with features 111 and 113 both enabled ends up with
     * orderModFiere, and a landscape A5 device uses orderMobi.
     */
    public static void sortTools(final Context context,ArrayList<KeepUpTools> tools) {
        List<TOOLSID> order = Arrays.asList(orderVert); //Cassa
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            order = Arrays.asList(orderOri);

        if(isA5Display())
            order = Arrays.asList(orderMobi);

        // 111: general store feature
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111))
            order = Arrays.asList(orderGenStore);

        // 113: fair mode feature
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            order = Arrays.asList(orderModFiere);

        // Checked last, so when this comparison holds, orderNexi replaces whatever order was
        // chosen above.
        if(VARIANTS.NEXI.toString().equals("custom")) //Nexi
            order = Arrays.asList(orderNexi);

        // Removing a tool shifts the next one into slot i, so i is stepped back to test that slot
        // again; without the decrement, a tool right after a removed one would escape the filter.
        // For example, with [A, X, Y, B] where X and Y are absent, X is removed at i=1, Y moves
        // into slot 1 and is removed on the repeated pass.
        for(int i=0;i<tools.size();i++)
            if(order.indexOf(tools.get(i).getIndex())<0) {
                tools.remove(tools.get(i));
                i--;
            }

        // Collections.sort is stable, so tools of equal rank keep their generation order.
        Collections.sort(tools
                , new Comparator<KeepUpTools>(){
                     @Override
                     public int compare(KeepUpTools left, KeepUpTools right)
                     {
                         // The order list is chosen anew on each comparison. It is orderVert by
                         // default, orderOri in landscape and orderMobi on A5 displays, with the
                         // A5 check winning when both apply.
                         List<TOOLSID> order = Arrays.asList(orderVert);
                         if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
                             order = Arrays.asList(orderOri);

                         if(isA5Display())
                             order = Arrays.asList(orderMobi);

                         // indexOf is a linear scan of the order list. The smaller position sorts
                         // first, so CLI at position 0 comes before PLU at position 1.
                         int i0 = order.indexOf(left.getIndex());
                         int i1 = order.indexOf(right.getIndex());

                         if(i0==i1)
                             return 0;
                         else if(i0 > i1)
                             return 1;
                         else
                             return -1;

                     }
                 });
    }

    /**
     * Updates only the LIST tool's icons after the current price list changes, then redraws just
     * that row. Expects ListinoCorrente from 1 to 5; for example, a value of 4 picks index 3 in
     * both arrays.
     */
    public void refreshListino() {
        for(int i = 0;i<tools.size();i++) {
            KeepUpTools t = tools.get(i);
            if(t.getIndex()==TOOLSID.LIST) {
                t.setImage(list_port[ListinoCorrente-1], list_hori[ListinoCorrente-1]);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Binds one tool into a reused row. Editor rows (cassa_view false) show text only and may be
     * highlighted. Register rows show the icon, the label and optional FontFix text, with clicks
     * bound to the visible view. Because holders are reused, each branch sets visibility
     * explicitly instead of relying on the inflated defaults.
     */
    @Override
    public void onBindViewHolder(KeepUpToolsAdapter.ViewHolder holder, int position) {
        KeepUpTools t = tools.get(position);
        // Highlighting needs the editor's selection list and a valid positionOldTool, where -1
        // means no selection. A row gets the lighter grey when its id equals the id stored at that
        // position. For example, selectedToolID [CLI, PLU] with positionOldTool 1 highlights only
        // the PLU row.
        if(cassa_view==false && CassaEditorActivityEdit.selectedToolID != null && CassaEditorActivityEdit.positionOldTool != -1) {
            KeepUpTools.TOOLSID index = CassaEditorActivityEdit.selectedToolID.get(CassaEditorActivityEdit.positionOldTool);
            int color = (CassaEditorActivityEdit.selectedToolID.contains(t.getIndex())&&index==t.getIndex())?R.color.kp_sdgrey:R.color.kp_33grey;
            holder.getMainContent().setBackgroundColor(ctx.getResources().getColor(color));
            if(StaticState.isA5Display()) {
                holder.getFirstMainContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        if(cassa_view==false) {
            holder.getTextView().setGravity(Gravity.LEFT);

            // In landscape, the editor row stretches to full width with 10 pixels of padding on
            // each side.
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                holder.getMainContent().setPadding(10, 10, 10, 10);

                holder.getFirstMainContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.getMainContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            holder.getTextView().setTextAppearance(R.style.keepup_text_tools_hori_white);

            // The floating container, icon and FontFix text are hidden, so the text view alone
            // carries the description, tag, visibility and click handlers.
            holder.getContentItem().setVisibility(View.GONE);

            holder.getImageView().setVisibility(View.GONE);
            holder.getFontFixTextView().setVisibility(View.GONE);

            holder.getTextView().setText(t.getDescription());

            holder.getTextView().setText(t.getDescription());
            holder.getTextView().setTag(t.getTag());
            // In this branch the tool's own visibility is applied to the text view, not to the
            // whole row.
            holder.getTextView().setVisibility(t.getVisibility());

            holder.getTextView().setOnClickListener(t.getOnClickListener());
            holder.getTextView().setOnLongClickListener(t.getOnLongClickListener());
        }
        else {

            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A fixed cell width of 120 dp, converted to pixels: at density 2.0 this gives 240
                // px.
                float dpWidth = 120 * ctx.getResources().getDisplayMetrics().density;
                holder.getMainContent().setLayoutParams(new LinearLayout.LayoutParams((int) dpWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            // getImage(ctx) returns 0 when there is no drawable. The icon is then made INVISIBLE
            // rather than GONE, so it still takes up its space in the row.
            if (t.getImage(ctx) != 0) {
                holder.getImageView().setVisibility(View.VISIBLE);
                holder.getImageView().setOnClickListener(t.getOnClickListener());
                holder.getImageView().setImageResource(t.getImage(ctx));
                holder.getImageView().setTag(t.getTag());
                holder.getImageView().setOnLongClickListener(t.getOnLongClickListener());
            } else {
                holder.getImageView().setVisibility(View.INVISIBLE);
            }

            holder.getTextView().setText(t.getDescription());
            // In the register branch the tool's visibility applies to the whole main content, not
            // just the label.
            holder.getMainContent().setVisibility(t.getVisibility());

            // FontFix text is shown whenever it is non-empty. It receives the tag and click
            // handlers only when there is no icon, because otherwise the icon already carries
            // them.
            if (t.getFontFixText() != null && !t.getFontFixText().isEmpty()) {
                holder.getFontFixTextView().setVisibility(View.VISIBLE);
                holder.getFontFixTextView().setText(t.getFontFixText());

                if (t.getImage(ctx) == 0) {
                    holder.getFontFixTextView().setTag(t.getTag());
                    holder.getFontFixTextView().setOnClickListener(t.getOnClickListener());
                    holder.getFontFixTextView().setOnLongClickListener(t.getOnLongClickListener());
                }
            } else {
                holder.getFontFixTextView().setVisibility(View.INVISIBLE);
            }
        }

        // The notification badge appears only on the EMAIL tool when messages are pending. Counts
        // above 99 are capped, so 150 shows "99+" and 7 shows "7".
        if (t.getIndex() == TOOLSID.EMAIL && StaticState.eMailMessages >0) {
            holder.getTextViewNotify().setVisibility(View.VISIBLE);
            if (StaticState.eMailMessages > 99)
                holder.getTextViewNotify().setText("99+");
            else
                holder.getTextViewNotify().setText("" + StaticState.eMailMessages);
        }
        else if (!isA5Display()) {
            holder.getTextViewNotify().setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context, not the parent's. On A5 displays the a5
        // layout replaces the default one.
        Context context = ctx;
        LayoutInflater inflater = LayoutInflater.from(context);

        int res = R.layout.keepup_tool_item;
        if(StaticState.isA5Display())
            res = R.layout.a5_keepup_tool_item;

        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row gets matching layout params.
        View contactView = inflater.inflate(res, parent, false);
        return new ViewHolder(contactView);
    }

    /**
     * Returns the backing list itself, so any edit made through it changes what the adapter shows.
     */
    public ArrayList<KeepUpTools> getItems() {
        return tools;
    }

    @Override
    public int getItemCount() {
        // The count is read from the live list, so it already reflects edits made through
        // getItems.
        return tools.size();
    }
}
