/*
 * Reads the current money levels of the configured cash device once its initialisation reports
 * back, and hands them to a listener as a MoneyStat. The MoneyStat holds a moneyTube array for
 * recycler or hopper counts and a moneyBox array for cashbox or stacker counts. The model is
 * picked from StaticState.Impostazioni.solviTecModel, and each model has its own transport. VNE
 * and Cashmatic send a command and build the result inside a Callable passed to SendCommand, while
 * Cashlogy, CHS and the custom CHS use the reply returned directly by the socket call. On their
 * normal paths each model branch except default ends with one callback.onCallBackResponse, using
 * all-zero arrays when the reply fails or cannot be converted. A failed initialisation instead
 * posts a NotConnectionErrorRunnable to the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.solvitec.florian.ckeeper.utils.CkResult;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticAllLelevesResponse;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticDataValueItem;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseLevels;
import com.custom.posa.dao.SolviTec.VNE.VNEStandardOp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

/**
 * Implements OnInitResponse, so an instance can be passed wherever the initialisation outcome is
 * reported; it keeps the three values the later level query needs and has no other state.
 */
public final class InitResponseLevelsReader implements SolviTecWrapper.OnInitResponse {
    /**
     * Used as the context for every SendCommand call and to post work with runOnUiThread in the
     * CHS branch and the failure path.
     */
    public final Activity activity;
    /**
     * Receives the finished MoneyStat; on normal paths each handled model calls it once per
     * onInitResponse.
     */
    public final SolviTecWrapper.OnCallBackResultMoneyStat callback;
    /**
     * Forwarded only to the Cashmatic SendCommand; the VNE branch passes a literal true instead.
     */
    public final boolean showProgress;

    /**
     * Stores the three arguments as they are; nothing is sent to the device until onInitResponse
     * runs.
     */
    public InitResponseLevelsReader(Activity activity, SolviTecWrapper.OnCallBackResultMoneyStat callback, boolean showProgress) {
        this.activity = activity;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    /**
     * Queries levels only when success is true, choosing the device protocol from the configured
     * model; with success false no device command is sent at all.
     */
    @Override
    public final void onInitResponse(boolean success) {
        if (success) {
            // The stored setting is used as an ordinal into values(), so the enum constant order
            // must match the saved numbers, and a value outside the enum range throws
            // ArrayIndexOutOfBoundsException here.
            switch (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case VNE: {
                    // Fifteen slots for hopper and recycler counts; slots left unwritten stay zero
                    // and are still sent to the callback.
                    final int[] levels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    // Only slots 8 to 12 are ever written, from the stacker detail; all other
                    // slots stay zero.
                    final int[] levelsNootes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


                    // Declared final and allocated before the send so the anonymous Callable can
                    // fill it after the reply arrives.
                    final SolviTecWrapper.MoneyStat moneyStat = new SolviTecWrapper.MoneyStat();
                    VNEStandardOp op = new VNEStandardOp();
                    // The op type is the only field set; Gson serialises the whole op to JSON, and
                    // that text is the message passed to SendCommand.
                    op.tipo = 20;

                    Gson gson = new Gson();

                    String message = gson.toJson(op);

                    // The Callable runs after the command is answered and reads the reply from
                    // shared VNEUtils state rather than from a parameter; the final true is the
                    // progress flag for this call.
                    StaticState.VNE.SendCommand(activity, new Callable() {
                        @Override
                        public final Object call() {
                            boolean scanning = StaticState.scanning;
                            // The reply text comes from SolviTecVNE.VNEUtils, so it reflects
                            // whatever command that helper handled last.
                            String msgResponse = SolviTecVNE.VNEUtils.getMessageResult();
                            // May be null when the reply cannot be parsed; everything below checks
                            // finalRes before reading fields.
                            VNEResponseLevels res = ReceiptLineUtils.parseJsonGson(msgResponse, VNEResponseLevels.class);
                            VNEResponseLevels finalRes = res;

                            // Logs the raw reply together with the HTTP status only when some text
                            // came back; an empty reply is not logged.
                            if (msgResponse.length() > 0) {
                                StringBuilder builder = StringBuilderFactory.create("VNE ", msgResponse, " getStatusHTTP() ");
                                StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, builder, StaticState.VNE);
                            }

                            // When parsing failed, no slot is written and the status check below
                            // also fails, so the zero fallback is sent.
                            if (finalRes != null) {
                            // coins fill slots 0-7, recycler banknotes start at slot 8
                            levels[0] = finalRes.hopper.moneta_1;
                            levels[1] = finalRes.hopper.moneta_2;
                            levels[2] = finalRes.hopper.moneta_5;
                            levels[3] = finalRes.hopper.moneta_10;
                            levels[4] = finalRes.hopper.moneta_20;
                            levels[5] = finalRes.hopper.moneta_50;
                            levels[6] = finalRes.hopper.moneta_100;
                            levels[7] = finalRes.hopper.moneta_200;

                            // Each recycler note maps to a slot by its value plus 8: for example
                            // valore 2000 gives 2 + 8 = slot 10, and 10000 gives slot 12, while
                            // any other positive value, such as 500, falls to 0 + 8 = slot 8.
                            // Entries that are null or have valore 0 or less are skipped, and two
                            // entries with the same value overwrite one slot, so the later entry
                            // wins.
                            if (finalRes.recycler.banconota_1 != null && finalRes.recycler.banconota_1.valore > 0) {
                                int valore = finalRes.recycler.banconota_1.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_1.quantita;
                            }
                            if (finalRes.recycler.banconota_2 != null && finalRes.recycler.banconota_2.valore > 0) {
                                int valore = finalRes.recycler.banconota_2.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_2.quantita;
                            }
                            if (finalRes.recycler.banconota_3 != null && finalRes.recycler.banconota_3.valore > 0) {
                                int valore = finalRes.recycler.banconota_3.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_3.quantita;
                            }
                            if (finalRes.recycler.banconota_4 != null && finalRes.recycler.banconota_4.valore > 0) {
                                int valore = finalRes.recycler.banconota_4.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_4.quantita;
                            }
                            if (finalRes.recycler.banconota_5 != null && finalRes.recycler.banconota_5.valore > 0) {
                                int valore = finalRes.recycler.banconota_5.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_5.quantita;
                            }
                            if (finalRes.recycler.banconota_6 != null && finalRes.recycler.banconota_6.valore > 0) {
                                int valore = finalRes.recycler.banconota_6.valore;
                                levels[(valore == 1000 ? 1 : valore == 2000 ? 2 : valore == 5000 ? 3 : valore == 10000 ? 4 : 0) + 8] = finalRes.recycler.banconota_6.quantita;
                            }

                            // Stacker counts go to slots 8 to 12 in ascending note order, matching
                            // the recycler layout above, where slot 8 is the fallback slot that a
                            // 500 note lands in.
                            levelsNootes[8] = finalRes.recycler.detailNotesStacker.Note500;
                            levelsNootes[9] = finalRes.recycler.detailNotesStacker.Note1000;
                            levelsNootes[10] = finalRes.recycler.detailNotesStacker.Note2000;
                            levelsNootes[11] = finalRes.recycler.detailNotesStacker.Note5000;
                            levelsNootes[12] = finalRes.recycler.detailNotesStacker.Note10000;
                            }
                            // Both conditions are needed: a reply that parsed but did not come
                            // with HTTP 200 still produces the all-zero result.
                            if (finalRes != null && SolviTecVNE.VNEUtils.getStatusHTTP() == 200) {
                                // The arrays are turned into comma text and converted back, so the
                                // MoneyStat gets arrays built by convertStringArray rather than
                                // the local arrays themselves.
                                String strTube = SolviTecWrapper.arrayToString(levels);
                                String strNotes = SolviTecWrapper.arrayToString(levelsNootes);

                                // Preset so moneyBox holds a valid zero array even if the
                                // conversion of moneyTube on the next lines throws first.
                                moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                try {
                                    moneyStat.moneyTube = SolviTecWrapper.convertStringArray(strTube.split(","));
                                    moneyStat.moneyBox = SolviTecWrapper.convertStringArray(strNotes.split(","));
                                } catch (Exception e) {
                                    moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                }
                                callback.onCallBackResponse(moneyStat);
                            } else {
                                // Fallback for an unparsed reply or non-200 status; the callback
                                // is still called so the listener always gets an answer.
                                moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                callback.onCallBackResponse(moneyStat);
                            }
                            return null;
                        }
                    }, null, null, message, true);
                    break;
                }
                case CASHLOGY:
                    // Cashlogy is queried synchronously: the reply string is returned by
                    // SendCommand and parsed right here.
                    final SolviTecWrapper.MoneyStat cashlogyMoneyStat = new SolviTecWrapper.MoneyStat();

                    // The "#Y#" command's reply is a '#'-separated record; only fields 2 and 3 are
                    // read below.
                    String risposta_d = StaticState.socketCashlogy.SendCommand(activity, "#Y#");

                    // When CheckIfError reports an error, nothing is parsed and both arrays are
                    // sent as zeros.
                    if (!StaticState.socketCashlogy.CheckIfError(risposta_d)) {
                        final int[] levels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        final int[] moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        // Field 2 holds recycler counts and field 3 cashbox counts; each is two
                        // comma lists joined by ';', each item written as "name:count". For
                        // example, field 2 "a:3,b:4;c:1" gives levels[0]=3 and levels[1]=4 from
                        // the first list, then u=2 and levels[2]=1 from the second.
                        String[] split = risposta_d.split("#");

                        // Each field must contain a ';', every item a ':' followed by a number,
                        // and the two lists together at most fifteen items; no try surrounds this
                        // parsing, so such input throws out of onInitResponse before any callback.
                        int separatore = split[2].indexOf(";");
                        String[] split2 = split[2].substring(0, separatore).split(",");

                        for (int i2 = 0; i2 < split2.length; i2++) {
                            String[] split3 = split2[i2].split(":");

                            // Only the text after the colon is used; the name before it is
                            // ignored, so slot order follows item order in the reply, not the
                            // names.
                            levels[i2] = Integer.valueOf(split3[1]);
                        }

                        // u carries on after the first list, so the second list is appended to the
                        // same array instead of overwriting its start.
                        int u = split2.length;

                        separatore = split[2].indexOf(";");
                        split2 = split[2].substring(separatore + 1, split[2].length()).split(",");

                        for (int i2 = 0; i2 < split2.length; i2++) {
                            String[] split3 = split2[i2].split(":");

                            levels[u] = Integer.valueOf(split3[1]);
                            u++;
                        }


                        // Same two-list parsing for field 3, filling moneyBox instead of levels.
                        separatore = split[3].indexOf(";");
                        split2 = split[3].substring(0, separatore).split(",");

                        for (int i2 = 0; i2 < split2.length; i2++) {
                            String[] split3 = split2[i2].split(":");

                            moneyBox[i2] = Integer.valueOf(split3[1]);
                        }

                        // u is reset to the first list's length for the cashbox field, so its
                        // second list appends after its own first list.
                        u = split2.length;

                        separatore = split[3].indexOf(";");
                        split2 = split[3].substring(separatore + 1, split[3].length()).split(",");

                        for (int i2 = 0; i2 < split2.length; i2++) {
                            String[] split3 = split2[i2].split(":");

                            moneyBox[u] = Integer.valueOf(split3[1]);
                            u++;
                        }

                        String strRecycle = SolviTecWrapper.arrayToString(levels);
                        String strCashbox = SolviTecWrapper.arrayToString(moneyBox);

                        cashlogyMoneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        // The conversion runs only when both comma strings are non-empty;
                        // otherwise the zero result is sent.
                        if (strRecycle.length() != 0 && strCashbox.length() != 0) {
                            String strTube = SolviTecWrapper.arrayToString(levels);
                            String strNotes = SolviTecWrapper.arrayToString(moneyBox);

                            cashlogyMoneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                            // As in the VNE branch, a failed conversion replaces both arrays with
                            // fifteen zeros before the callback.
                            try {
                                cashlogyMoneyStat.moneyTube = SolviTecWrapper.convertStringArray(strTube.split(","));
                                cashlogyMoneyStat.moneyBox = SolviTecWrapper.convertStringArray(strNotes.split(","));
                            } catch (Exception e) {
                                cashlogyMoneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                cashlogyMoneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            }
                            callback.onCallBackResponse(cashlogyMoneyStat);
                        } else {
                            cashlogyMoneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            cashlogyMoneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                            callback.onCallBackResponse(cashlogyMoneyStat);
                        }
                    } else {
                        cashlogyMoneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        cashlogyMoneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        callback.onCallBackResponse(cashlogyMoneyStat);
                    }


                    break;
                case CASHMATIC:
                    // Cashmatic is asked through the "api/device/AllLevels" path; the Callable
                    // runs after the reply and is the only place this branch builds and delivers
                    // its MoneyStat, using the showProgress value given to the constructor.
                    StaticState.socketCashmatic.SendCommand(activity, "api/device/AllLevels", new Callable() {
                        @Override
                        public final Object call() {
                            boolean scanning = StaticState.scanning;
                            // The reply text and its HTTP status both come from
                            // SolviTecCashmatic.testUtils, read inside the Callable after the
                            // request finishes.
                            String result = SolviTecCashmatic.testUtils.getMessageResult();

                            SolviTecWrapper.MoneyStat moneyStat = null;

                            moneyStat = new SolviTecWrapper.MoneyStat();

                            // Anything but HTTP 200 skips parsing, logs the status and sends
                            // zeros.
                            if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
                                // Fourteen slots, one per listed denomination value in ascending
                                // order; values not listed in the switch leave every slot
                                // untouched.
                                int[] recyclerLevels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                int[] cashboxLevels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                CashmaticAllLelevesResponse Res = ReceiptLineUtils.parseJsonGson(result, CashmaticAllLelevesResponse.class);
                                // An empty data list leaves both arrays at zero, and they are
                                // still converted and delivered.
                                if (Res.data.size() != 0) {
                                    for (int i = 0; i < Res.data.size(); i++) {
                                        CashmaticDataValueItem item = Res.data.get(i);
                                        // All four numeric fields go through parseInt, so every
                                        // one of them must be plain integer text; a failure here
                                        // throws out of call with no callback.
                                        int floatLevel = Integer.parseInt(item.floatLevel);
                                        int value = Integer.parseInt(item.value);
                                        int level = Integer.parseInt(item.level);
                                        int maxLevel = Integer.parseInt(item.maxLevel);
                                        String routing = item.routing;

                                        // The value picks the slot and routing picks the array:
                                        // for example value 500 with routing "recycle" and level
                                        // 12 sets recyclerLevels[7] = 12. Routing strings other
                                        // than "recycle" or "cashbox" are ignored, and a repeated
                                        // value and routing pair keeps the last level.
                                        switch (value) {
                                            case 2:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[0] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[0] = level;
                                                }
                                                break;
                                            case 5:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[1] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[1] = level;
                                                }
                                                break;
                                            case 10:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[2] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[2] = level;
                                                }
                                                break;
                                            case 20:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[3] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[3] = level;
                                                }
                                                break;
                                            case 50:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[4] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[4] = level;
                                                }
                                                break;
                                            case 100:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[5] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[5] = level;
                                                }
                                                break;
                                            case 200:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[6] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[6] = level;
                                                }
                                                break;
                                            case 500:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[7] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[7] = level;
                                                }
                                                break;
                                            case 1000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[8] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[8] = level;
                                                }
                                                break;
                                            case 2000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[9] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[9] = level;
                                                }
                                                break;
                                            case 5000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[10] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[10] = level;
                                                }
                                                break;
                                            case 10000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[11] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[11] = level;
                                                }
                                                break;
                                            case 20000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[12] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[12] = level;
                                                }
                                                break;
                                            case 50000:
                                                if(routing.equals("recycle")) {
                                                    recyclerLevels[13] = level;
                                                }
                                                if(routing.equals("cashbox")) {
                                                    cashboxLevels[13] = level;
                                                }
                                                break;
                                        }
                                    }
                                }

                                String strRecycle = SolviTecWrapper.arrayToString(recyclerLevels);
                                String strCashbox = SolviTecWrapper.arrayToString(cashboxLevels);

                                // Preset to fifteen zeros, so moneyBox holds an array if the
                                // moneyTube conversion throws.
                                moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                // Conversion runs only when both comma strings are non-empty; the
                                // else branch logs the status and delivers zeros.
                                if(strRecycle.length() != 0 && strCashbox.length() != 0) {
                                    String strTube = SolviTecWrapper.arrayToString(recyclerLevels);
                                    String strNotes = SolviTecWrapper.arrayToString(cashboxLevels);

                                    moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                    // A conversion failure replaces both arrays with fifteen zeros
                                    // before the callback.
                                    try {
                                        moneyStat.moneyTube = SolviTecWrapper.convertStringArray(strTube.split(","));
                                        moneyStat.moneyBox = SolviTecWrapper.convertStringArray(strNotes.split(","));
                                    } catch (Exception e) {
                                        moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                        moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    }
                                    callback.onCallBackResponse(moneyStat);
                                } else {
                                    StringBuilder builder = StringBuilderFactory.create("Cashmatic: api/device/AllLevels ");
                                    StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, builder, StaticState.socketCashmatic);

                                    moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                    callback.onCallBackResponse(moneyStat);
                                }

                            } else {
                                // Non-200 reply: the request path and status are logged, then the
                                // zero result is delivered so the listener is still answered.
                                StringBuilder builder = StringBuilderFactory.create("Cashmatic: api/device/AllLevels ");
                                StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, builder, StaticState.socketCashmatic);

                                moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                                callback.onCallBackResponse(moneyStat);
                            }

                            return null;
                        }
                    }, null, null, null, showProgress);
                    break;
                case CHS:
                    // Asks the CHS device for the cassette levels of the listed denominations; the
                    // "Levels" entry of the response is used as the cassette text, and it is null
                    // when the response map is absent.
                    CkResult cassetteLevel = StaticState.socketCHS.GetCurrentLevel("2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000");

                    cassetteLevel.toString();

                    String cassetteLevelString = cassetteLevel.response != null ? cassetteLevel.response.get("Levels") : null;

                    // The cashbox level is fetched separately; its response must contain both the
                    // value list and the level list for the main path below.
                    CkResult cashboxLevel = StaticState.socketCHS.GetCashBoxLevel();

                    // With both keys present, the cashbox values and counts come from the device;
                    // otherwise the else branch uses empty strings, which leaves moneyBox at zero.
                    if (cashboxLevel.response != null && cashboxLevel.response.containsKey(SolviTecWrapper.CASHBOX_INFO_VAL) && cashboxLevel.response.containsKey(SolviTecWrapper.CASHBOX_INFO_LEVELS)) {

                        final SolviTecWrapper.MoneyStat moneyStat = new SolviTecWrapper.MoneyStat();

                        // The CHS branch uses fourteen slots, where the other models use fifteen.
                        moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        try {
                            // The two lists are parallel: entry u of the value list pairs with
                            // entry u of the quantity list. For example values "500,1000" and
                            // levels "3,7" write 3 to the slot getIndexMoney gives for 500 and 7
                            // to the slot for 1000.
                            String valoriBanconote[] = cashboxLevel.response.get(SolviTecWrapper.CASHBOX_INFO_VAL).split(",");
                            String intQuantita[] = cashboxLevel.response.get(SolviTecWrapper.CASHBOX_INFO_LEVELS).split(",");

                            // A null cassette text makes this split throw, which the catch turns
                            // into zero arrays for both tube and box.
                            String cassette[] = cassetteLevelString.split(",");

                            moneyStat.moneyTube = SolviTecWrapper.convertStringArray(cassette);

                            // An empty value string still splits into one empty element, so this
                            // check is what routes an empty list to the zero array instead of
                            // parseInt.
                            if (valoriBanconote.length > 0 && !valoriBanconote[0].equals("")) {
                                for (int u = 0; u < valoriBanconote.length; u++) {
                                    int indx = SolviTecWrapper.getIndexMoney(Integer.parseInt(valoriBanconote[u]));
                                    // A negative index from getIndexMoney means the value has no
                                    // slot, and that entry is skipped.
                                    if (indx >= 0)
                                        moneyStat.moneyBox[indx] = Integer.parseInt(intQuantita[u]);
                                }
                            } else {
                                moneyStat.moneyBox = new int[]{
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                                };
                            }
                        } catch (Exception e) {
                            moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        }
                        // Both CHS branches post the callback through runOnUiThread, unlike the
                        // other models, which call it directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onCallBackResponse(moneyStat);
                            }
                        });
                    } else {
                        // The placeholder map holds empty strings, so the value list below is a
                        // single empty element and moneyBox stays zero, while moneyTube is still
                        // converted from the cassette levels.
                        HashMap<String, String> map = new HashMap<>();
                        map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");

                        final SolviTecWrapper.MoneyStat moneyStat = new SolviTecWrapper.MoneyStat();

                        moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        try {
                            String valoriBanconote[] = map.get(SolviTecWrapper.CASHBOX_INFO_VAL).split(",");
                            String intQuantita[] = map.get(SolviTecWrapper.CASHBOX_INFO_LEVELS).split(",");

                            String cassette[] = cassetteLevelString.split(",");

                            moneyStat.moneyTube = SolviTecWrapper.convertStringArray(cassette);

                            if (valoriBanconote.length > 0 && !valoriBanconote[0].equals("")) {
                                for (int u = 0; u < valoriBanconote.length; u++) {
                                    int indx = SolviTecWrapper.getIndexMoney(Integer.parseInt(valoriBanconote[u]));
                                    if (indx >= 0)
                                        moneyStat.moneyBox[indx] = Integer.parseInt(intQuantita[u]);
                                }
                            } else {
                                moneyStat.moneyBox = new int[]{
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                                };
                            }
                        } catch (Exception e) {
                            moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onCallBackResponse(moneyStat);
                            }
                        });

                    }
                    break;
                case CHS_CUSTOM:
                    // Two commands are sent in order, the first giving cassette levels and the
                    // second cashbox levels, each with the flag false.
                    String cassette = StaticState.socketCustomCHS.SendCommand(activity, "1005", false);
                    String cashbox = StaticState.socketCustomCHS.SendCommand(activity, "1006", false);

                    // Only the cassette reply goes through CheckIfError; the cashbox reply is
                    // passed on to ParseLevels as returned.
                    if (StaticState.socketCustomCHS.CheckIfError(cassette)) {
                        // On error, the map of empty strings leaves moneyBox at zero, and
                        // moneyTube is converted from the error reply itself; if that text does
                        // not convert, the catch zeros both arrays.
                        HashMap<String, String> map = new HashMap<>();
                        map.put(SolviTecWrapper.CASHBOX_INFO_VAL, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "");
                        map.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, "");

                        final SolviTecWrapper.MoneyStat moneyStat = new SolviTecWrapper.MoneyStat();

                        moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        try {
                            String valoriBanconote[] = map.get(SolviTecWrapper.CASHBOX_INFO_VAL).split(",");
                            String intQuantita[] = map.get(SolviTecWrapper.CASHBOX_INFO_LEVELS).split(",");

                            moneyStat.moneyTube = SolviTecWrapper.convertStringArray(cassette.split(","));

                            if (valoriBanconote.length > 0 && !valoriBanconote[0].equals("")) {
                                for (int u = 0; u < valoriBanconote.length; u++) {
                                    int indx = SolviTecWrapper.getIndexMoney(Integer.parseInt(valoriBanconote[u]));
                                    if (indx >= 0)
                                        moneyStat.moneyBox[indx] = Integer.parseInt(intQuantita[u]);
                                }
                            } else {
                                moneyStat.moneyBox = new int[]{
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                                };
                            }
                        } catch (Exception e) {
                            moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        }

                        callback.onCallBackResponse(moneyStat);
                    } else {
                        // ParseLevels turns each raw reply into the comma-separated text that is
                        // split and converted below.
                        cassette = SolviTecWrapper.ParseLevels(cassette);
                        cashbox = SolviTecWrapper.ParseLevels(cashbox);

                        final SolviTecWrapper.MoneyStat moneyStat = new SolviTecWrapper.MoneyStat();

                        moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                        // The converted cassette and cashbox arrays replace the preset zeros; a
                        // failure in either conversion zeros both.
                        try {
                            String[] cassetteSplit = cassette.split(",");
                            String[] cashboxSplit = cashbox.split(",");

                            moneyStat.moneyTube = SolviTecWrapper.convertStringArray(cassetteSplit);
                            moneyStat.moneyBox = SolviTecWrapper.convertStringArray(cashboxSplit);
                        } catch (Exception e) {
                            moneyStat.moneyBox = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                            moneyStat.moneyTube = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        }
                        // Delivered directly on the calling thread, without runOnUiThread.
                        callback.onCallBackResponse(moneyStat);
                    }

                    break;
                // A model with no branch here gets no callback at all.
                default:
                    break;
            }
        } else {
            // Initialisation failed, so no level query is sent; the NotConnectionErrorRunnable,
            // given this instance, runs on the UI thread instead of the callback.
            activity.runOnUiThread(new NotConnectionErrorRunnable(this));
        }
    }
}
