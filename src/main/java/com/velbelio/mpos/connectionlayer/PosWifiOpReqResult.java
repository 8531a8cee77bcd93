package com.velbelio.mpos.connectionlayer;

import java.util.ArrayList;

/**
 * Result of a Wi-Fi request. The AP list and the current AP start non-null, so a scan with no
 * results gives an empty list, not null.
 */
public class PosWifiOpReqResult extends GenericEventResult {
    /**
     * Represents the connection status.
     */
    public TransactionResultCode result;

    /**
     * Operation code associated with the result.
     */
    public PosWifiOpReqCode posWifiOpReqCode;

    /**
     * Operation result code.
     */
    public PosWifiOpReqResultStatusCode posWifiOpReqResultStatusCode;

    /**
     * List of AP.
     */
    public ArrayList<PosWifiAPdata> posWifiAPList;

    /**
     * Current AP settings.
     */
    public PosWifiAPdata posWifiAPcurr;

    /**
     * Constructor.
     */
    public PosWifiOpReqResult() {
        super();
        // Created here so addPosWifiConnectionListElement can append without a null check.
        posWifiAPList = new ArrayList<PosWifiAPdata>();
        posWifiAPcurr = new PosWifiAPdata();
    }
    /**
     * Adds an AP to the list of AP.
     *
     * @param posWifiAPdata AP to add.
     */
    public void addPosWifiConnectionListElement(PosWifiAPdata posWifiAPdata) {
        // Null entries and duplicates are appended as given; order follows the calls.
        this.posWifiAPList.add(posWifiAPdata);
    }
    /**
     * Returns the list of AP.
     *
     * @return ArrayList<PosWifiAPdata> List of AP.
     */
    public ArrayList<PosWifiAPdata> getPosWifiAPList() {
        // Returns the live list, not a copy; changes made by the caller show up in this result.
        return posWifiAPList;
    }

    /**
     * Returns the information about current AP.
     *
     * @return PosWifiAPdata Information about current AP.
     */
    public PosWifiAPdata getPosWifiAPcurr() {
        return posWifiAPcurr;
    }

    /**
     * Returns the operation code associated with the result.
     *
     * @return PosWifiOpReqCode Operation code associated with the result.
     */
    public PosWifiOpReqCode getPosWifiOpReqCode() {
        return posWifiOpReqCode;
    }

    /**
     * return the operation result code.
     *
     * @return PosWifiOpReqResultStatusCode Operation result code.
     */
    public PosWifiOpReqResultStatusCode getPosWifiOpReqResultStatusCode() {
        return posWifiOpReqResultStatusCode;
    }
    /**
     * Returns the result code connection status.
     *
     * @return TransactionResultCode value.
     */
    public TransactionResultCode getResult() {
        // The result field has no setter here and is null until assigned directly.
        return result;
    }
    /**
     * Set the posWifiAPcurr.
     *
     * @param posWifiAPcurr Current AP.
     */
    public void setPosWifiAPcurr(PosWifiAPdata posWifiAPcurr) {
        this.posWifiAPcurr = posWifiAPcurr;
    }

    /**
     * Set operation code associated with the result.
     *
     * @param code Operation code associated with the result.
     */
    public void setPosWifiOpReqCode(PosWifiOpReqCode code) {
        this.posWifiOpReqCode = code;
    }

    /**
     * Set operation result code.
     *
     * @param posWifiOpReqResultStatusCode Operation result code.
     */
    public void setPosWifiOpReqResultStatusCode(PosWifiOpReqResultStatusCode posWifiOpReqResultStatusCode) {
        this.posWifiOpReqResultStatusCode = posWifiOpReqResultStatusCode;
    }
}
