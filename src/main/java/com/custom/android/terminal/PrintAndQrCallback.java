/*
 * Finishes a receipt print: when the printer link closes it reads the reply stored in slot 0 of a
 * shared array, such as the one PrinterResponseListener fills. On success it archives the receipt
 * in the database and, unless the receipt carries a dematerialized email, reads three printer
 * counters to build a file name and requests a QR code from the remote service. The outcome is
 * written into the shared ResponseIesApp and, for a QR, into qrCode[0]. Waking the waiting thread
 * means setting done and notifying on the qrCode array under its lock, either from the
 * asynchronous QR callback or from the failure branch.
 */
package com.custom.android.terminal;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.ResponseIesApp;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.remotespool.PostRemoteUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrintAndQrCallback implements StampanteListener.ComunicationInterface {
    /**
     * Selects the analytic division archiving path, which also marks the table as already emptied
     * first.
     */
    private final boolean analyticDivision;
    private final DatiStampante datiStampante;
    private final PrintManager printManager;
    /**
     * One-element array used both as the monitor the waiting thread waits on and, in slot 0, as
     * the QR text returned by the service.
     */
    private final String[] qrCode;
    /**
     * Filled in place with error code, description and data; it is never replaced, so the holder
     * of the same object sees the result.
     */
    private final ResponseIesApp response;
    /**
     * One-element array; slot 0 holds the printer reply read when communication ends.
     */
    private final StampanteListener.RispostaStampante[] responses;
    private final Scontrino scontrino;
    /** Set under the qrCode lock before the notify; the waiting thread waits only while it is false. */
    public boolean done;

    @Override
    public final void comunicationEnd() {
        StampanteListener.RispostaStampante[] rispostaStampanteArr = this.responses;
        StampanteListener.RispostaStampante rispostaStampante = rispostaStampanteArr[0];
        // With no reply in slot 0 nothing is done here at all.
        if (rispostaStampante != null) {
            switch (rispostaStampante) {
                case SUCCESS:
                    DocumentRemoteServer.DbRows_StoricoConti pDbRows_StoricoConti;
                    // Archiving returns the history rows, which are passed on to the QR request
                    // below.
                    DbManager dbManager = new DbManager();
                    if (!this.analyticDivision) {
                        pDbRows_StoricoConti = dbManager.StoricizzaConto(this.scontrino, TerminalManager.main_context);
                    } else {
                        // The table is flagged as emptied before the analytic division archiving
                        // runs.
                        this.scontrino.getTavolo().setEmptyAlreadyDone(true);
                        pDbRows_StoricoConti = dbManager.StoricizzaContoDivisioneAnalitica(this.scontrino, TerminalManager.main_context);
                    }
                    dbManager.close();
                    // A non-empty dematerialized email ends here with success and empty data,
                    // skipping the printer queries and the QR request.
                    if (this.scontrino.getDemaEmail() != null) {
                        if (!this.scontrino.getDemaEmail().equals("")) {
                            this.response.errorCode = 0;
                            this.response.errorDesc = "";
                            this.response.data = "";
                            return;
                        }
                    }
                    // All three printer values are asked for in one directIO call, keyed by
                    // operating code with an empty argument each.
                    HashMap hashMap = new HashMap();
                    CCusPacket.OperatingCodes lastClosureCode = CCusPacket.OperatingCodes.ULTIMA_CHIUSURA_NUM_DGFE;
                    String fileName = null;
                    hashMap.put(lastClosureCode, "");
                    CCusPacket.OperatingCodes receiptNumberCode = CCusPacket.OperatingCodes.GET_NUM_SCONTRINO;
                    hashMap.put(receiptNumberCode, "");
                    CCusPacket.OperatingCodes rtStatusCode = CCusPacket.OperatingCodes.GET_RT_STATUS;
                    hashMap.put(rtStatusCode, "");
                    HashMap directIOList = this.printManager.directIOList(hashMap, this.datiStampante, null);
                    // A reply containing ERR becomes null; otherwise the first four characters are
                    // kept for both counters and characters 1 to 11 for the RT status.
                    String lastClosure = !((String) directIOList.get(lastClosureCode)).contains("ERR") ? ((String) directIOList.get(lastClosureCode)).substring(0, 4) : null;
                    String receiptNumber = !((String) directIOList.get(receiptNumberCode)).contains("ERR") ? ((String) directIOList.get(receiptNumberCode)).substring(0, 4) : null;
                    String rtStatus = !((String) directIOList.get(rtStatusCode)).contains("ERR") ? ((String) directIOList.get(rtStatusCode)).substring(1, 12) : null;
                    // The file name is built only when all three values were read; otherwise null
                    // is passed to the QR request.
                    if (!(lastClosure == null || receiptNumber == null)) {
                        if (rtStatus != null) {
                            StringBuilder stringBuilder = new StringBuilder("Z");
                            // The Z part is the next closure: a lastClosure of "0041" parses to
                            // 41, plus one gives 42, formatted as Z0042; with receipt "0007" the
                            // name becomes Z0042_N0007_ followed by the 11 status characters.
                            stringBuilder.append(String.format("%04d", new Object[]{Integer.valueOf(Integer.parseInt(lastClosure) + 1)}));
                            stringBuilder.append("_N");
                            stringBuilder.append(receiptNumber);
                            stringBuilder.append("_");
                            stringBuilder.append(rtStatus);
                            fileName = stringBuilder.toString();
                        }
                    }
                    // The request runs asynchronously, so this method returns at once and the
                    // response is completed later in onPostExecute.
                    new DematerializedTicketHelper(CassaActivity.context).dematerializedQRRequest(new PostRemoteUtils.OnPostExecute() {
                        @Override
                        public final void onPostExecute(Boolean errore, String errorMsg, String responseMsg) {
                            // A null or empty body leaves the response as it was and still wakes
                            // the waiter below.
                            if (!(responseMsg == null || responseMsg.isEmpty())) {
                                try {
                                    JSONObject jSONObject = new JSONObject(responseMsg);
                                    int errorCode = jSONObject.getInt("errorCode");
                                    String errorDesc = jSONObject.getString("errorDesc");
                                    // Success needs errorCode 0 and an empty errorDesc; the QR
                                    // text then goes into both qrCode[0] and response.data.
                                    if (errorCode == 0 && errorDesc.equals("")) {
                                        String qrText = jSONObject.getString("qrcode");
                                        qrCode[0] = qrText;
                                        response.errorCode = 0;
                                        response.errorDesc = "";
                                        response.data = qrText;
                                    } else {
                                        // A failure reported by the API reprints the receipt and
                                        // returns error 21.
                                        printManager.RiStampaScontrino(datiStampante, null);
                                        response.errorCode = 21;
                                        response.errorDesc = "Error API";
                                        response.data = "";
                                    }
                                } catch (JSONException e) {
                                    // A body that is not valid JSON, or lacks a required key, is
                                    // handled like an API failure.
                                    printManager.RiStampaScontrino(datiStampante, null);
                                    response.errorCode = 21;
                                    response.errorDesc = "Error API";
                                    response.data = "";
                                } catch (Exception e) {
                                }
                            }
                            // done is set and notify sent while holding the qrCode monitor, so a
                            // waiter that tests done under the same lock cannot miss the wake-up.
                            synchronized (qrCode) {
                                done = true;
                                qrCode.notify();
                            }
                        }
                    }, fileName, pDbRows_StoricoConti);
                    return;
                // Any other printer reply reprints the receipt, reports error 21 and then wakes
                // the waiter, which sends the response.
                default:
                    this.printManager.RiStampaScontrino(this.datiStampante, null);
                    this.response.errorCode = 21;
                    this.response.errorDesc = "Error Print";
                    this.response.data = "";
                    synchronized (this.qrCode) {
                        this.done = true;
                        this.qrCode.notify();
                    }
                    return;
            }
        }
    }

    /**
     * Keeps the shared arrays and response object by reference, so writes made by this callback
     * are visible to whoever created them.
     */
    public PrintAndQrCallback(StampanteListener.RispostaStampante[] rispostaStampanteArr, boolean z, Scontrino scontrino, PrintManager printManager, DatiStampante datiStampante, String[] strArr, ResponseIesApp responseIesApp) {
        this.responses = rispostaStampanteArr;
        this.analyticDivision = z;
        this.scontrino = scontrino;
        this.printManager = printManager;
        this.datiStampante = datiStampante;
        this.qrCode = strArr;
        this.response = responseIesApp;
    }
}
