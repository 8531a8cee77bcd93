/*
 * Sends close, payment, credit, refund and void requests to an external stand-alone payment app by
 * encoding each into a URI through UriData and launching it with an ACTION_VIEW intent. The
 * constructor decides once, from Build.MODEL, whether the device appears in the Model list; each
 * request method throws before building anything when it does not. Every request carries the same
 * response URI, enabler key, UUID and caller package. All requests use request code 19980.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.custom.android.app2pay.dao.UriData;

import unnamed.InputChecks;

public class Ingenico {
    private final String ERROR_DEVICE_NOTALLOW = "Error (-2): Device not allowed";
    private final String RESPONSE_URI = "ingenicopay";
    private final String ENABLE_KEY = "<ENABLER_KEY>";
    private final String UUID = "<APP_UUID>";
    private final String PACKAGE_RESPONSE = "com.custom.posa";
    /**
     * Set only by the constructor; every request method checks it first.
     */
    private boolean isAnIngenicoDevice = false;

    // Add further devices here
    public enum Model {
        /**
         * Compared case-insensitively with Build.MODEL, so a device reporting "ex8000" also
         * matches.
         */
        EX8000("EX8000");

        private final String value;

        Model(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The value, not the constant name, goes into the request, so CLOSE is sent as CLOSE_BATCH.
     */
    public enum OperationType {
        PAYMENT("PAYMENT"),
        CLOSE("CLOSE_BATCH"),
        VOID("VOID"),
        CREDIT("CREDIT"),
        REFUND("REFUND");

        private final String value;

        OperationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // Build a class that manages communication with Ingenico stand alone service

    public Ingenico() {
        String model = Build.MODEL;

        // Check device present in allowed list
        for (Model m : Model.values()) {
            // Both sides are lower-cased before comparing; the loop stops at the first match, and
            // a model absent from the list leaves the flag false.
            if (m.getValue().toLowerCase().equals(model.toLowerCase())) {
                isAnIngenicoDevice = true;
                break;
            }
        }
    }

    // Ask closing calling Ingenico stand alone service

    public void closing(Activity activity) throws Exception {
        if (!this.isAnIngenicoDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);

        UriData uriData = new UriData();
        uriData.setOp(OperationType.CLOSE.getValue());
        // Close, payment and void requests use printer mode 2, while credit and refund use 0.
        uriData.setPrinterMode(2);
        uriData.setResponseUri(RESPONSE_URI);
        uriData.setEnablerKey(ENABLE_KEY);
        uriData.setUuid(UUID);
        uriData.setCallerPackage(PACKAGE_RESPONSE);

        // UriAsString is handed the same instance it is called on, and its string becomes the
        // launched URI.
        Uri uri = Uri.parse(uriData.UriAsString(uriData));
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

        // The result returns to this activity's onActivityResult with request code 19980; because
        // every operation shares it, the code alone cannot tell operations apart.
        activity.startActivityForResult(myIntent, 19980);
    }

    // Ask payment calling Ingenico stand alone service

    public void payCard(Activity activity, long amount) throws Exception {
        if (!this.isAnIngenicoDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);

        String amountString = InputChecks.concat("", amount);

        UriData uriData = new UriData();
        uriData.setOp(OperationType.PAYMENT.getValue());
        uriData.setPrinterMode(2);
        // The amount is first turned into text by InputChecks.concat with an empty prefix; the
        // field is set only when that text is non-empty, otherwise the request goes out without an
        // amount.
        if (!amountString.equals("")) {
            uriData.setAmount(amountString);
        }
        uriData.setResponseUri(RESPONSE_URI);
        uriData.setEnablerKey(ENABLE_KEY);
        uriData.setUuid(UUID);
        uriData.setCallerPackage(PACKAGE_RESPONSE);

        Uri uri = Uri.parse(uriData.UriAsString(uriData));
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

        activity.startActivityForResult(myIntent, 19980);
    }

    // Ask credit calling Ingenico stand alone service

    public void payCredit(Activity activity, long amount) throws Exception {
        if (!this.isAnIngenicoDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);

        String amountString = InputChecks.concat("", amount);

        UriData uriData = new UriData();
        uriData.setOp(OperationType.CREDIT.getValue());
        uriData.setPrinterMode(0);
        if (!amountString.equals("")) {
            uriData.setAmount(amountString);
        }
        uriData.setResponseUri(RESPONSE_URI);
        uriData.setEnablerKey(ENABLE_KEY);
        uriData.setUuid(UUID);
        uriData.setCallerPackage(PACKAGE_RESPONSE);

        Uri uri = Uri.parse(uriData.UriAsString(uriData));
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

        activity.startActivityForResult(myIntent, 19980);
    }

    // Ask refund calling Ingenico stand alone service

    public void payRefund(Activity activity, long amount) throws Exception {
        if (!this.isAnIngenicoDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);

        String amountString = InputChecks.concat("", amount);

        UriData uriData = new UriData();
        uriData.setOp(OperationType.REFUND.getValue());
        uriData.setPrinterMode(0);
        if (!amountString.equals("")) {
            uriData.setAmount(amountString);
        }
        uriData.setResponseUri(RESPONSE_URI);
        uriData.setEnablerKey(ENABLE_KEY);
        uriData.setUuid(UUID);
        uriData.setCallerPackage(PACKAGE_RESPONSE);

        Uri uri = Uri.parse(uriData.UriAsString(uriData));
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

        activity.startActivityForResult(myIntent, 19980);
    }

    // Ask void calling Ingenico stand alone service

    public void payVoid(Activity activity) throws Exception {
        // Void carries no amount field, only the operation and the fixed identifying values.
        if (!this.isAnIngenicoDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);

        UriData uriData = new UriData();
        uriData.setOp(OperationType.VOID.getValue());
        uriData.setPrinterMode(2);
        uriData.setResponseUri(RESPONSE_URI);
        uriData.setEnablerKey(ENABLE_KEY);
        uriData.setUuid(UUID);
        uriData.setCallerPackage(PACKAGE_RESPONSE);

        Uri uri = Uri.parse(uriData.UriAsString(uriData));
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);

        activity.startActivityForResult(myIntent, 19980);
    }

    // Reflect the fact that this class interacts with specific device

    public boolean isValid() {
        // Exposes the constructor's model check so callers can test it before a request method
        // throws.
        return this.isAnIngenicoDevice;
    }
}
