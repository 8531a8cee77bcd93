package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.android.app2pay.dao.customPay.Requests;
import com.google.gson.Gson;

public class CustomService {
    private final String ERROR_DEVICE_NOTALLOW = "Error (-2): Device not allowed";
    public final String ERROR_MISSING_SERVICE = "Error (-3): CustomPay service not present";
    private boolean isAcustomDevice = false;
    private App2Pay.PaymentResult paymentResult;
    private boolean forcePaymentWOTicket = false;

    /**
     * Build a class that manages communication with the payment service;
     * at this time, by default, every device is allowed
     */

    public CustomService() {
        String model = Build.MODEL;
        isAcustomDevice=true;
    }

    /**
     * Ask gateway closing
     *
     * @throws Exception In case of missing requirements
     *
     */

    public void closing(Activity activity) throws Exception {
        if (!this.isAcustomDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);
        if (!this.servicePresent(activity)) throw new Exception(ERROR_MISSING_SERVICE);

        Requests.VoidRequest voidRequest = new Requests.VoidRequest();

        Intent intent = new Intent(Intent.ACTION_VIEW, Constants.CUSTOMPAY_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("requestData", new Gson().toJson(voidRequest));
        intent.putExtra("requestCaller", "KeepUPSmart");
        intent.putExtra("responseURI", "com" + "custom" + "posa");

        activity.startActivity(intent);
    }

    /**
     * Ask gateway last transaction
     *
     * @throws Exception In case of missing requirements
     *
     */

    public void getLastTransaction(Activity activity) throws Exception {
        if (!this.isAcustomDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);
        if (!this.servicePresent(activity)) throw new Exception(ERROR_MISSING_SERVICE);

        Requests.LastTransactionRequest lastTransactionRequest = new Requests.LastTransactionRequest();

        Intent intent = new Intent(Intent.ACTION_VIEW, Constants.CUSTOMPAY_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("requestData", new Gson().toJson(lastTransactionRequest));
        intent.putExtra("requestCaller", "KeepUPSmart");
        intent.putExtra("responseURI", "com" + "custom" + "posa");

        activity.startActivity(intent);
    }

    /**
     * Ask gateway status of any kind
     *
     * @throws Exception In case of missing requirements
     *
     */

    public void getStatus(Activity activity) throws Exception {
        if (!this.isAcustomDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);
        if (!this.servicePresent(activity)) throw new Exception(ERROR_MISSING_SERVICE);

        Requests.StatusRequest statusRequest = new Requests.StatusRequest();

        Intent intent = new Intent(Intent.ACTION_VIEW, Constants.CUSTOMPAY_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("requestData", new Gson().toJson(statusRequest));
        intent.putExtra("requestCaller", "KeepUPSmart");
        intent.putExtra("responseURI", "com" + "custom" + "posa");

        activity.startActivity(intent);
    }

    /**
     * Ask gateway payment
     *
     * @throws Exception In case of missing requirements
     *
     */

    public void payCard(Activity activity, long amount) throws Exception {
        if (!this.isAcustomDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);
        if (!this.servicePresent(activity)) throw new Exception(ERROR_MISSING_SERVICE);

        Requests.PaymentRequest payment = new Requests.PaymentRequest(amount);

        Intent intent = new Intent(Intent.ACTION_VIEW, Constants.CUSTOMPAY_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("requestData", new Gson().toJson(payment));
        intent.putExtra("requestCaller", "KeepUPSmart");
        intent.putExtra("responseURI", "com" + "custom" + "posa");

        activity.startActivity(intent);
    }

    /**
     * Ask to void last gateway transaction
     *
     * @throws Exception In case of missing requirements
     *
     */

    public void payVoid(Activity activity) throws Exception {
        if (!this.isAcustomDevice) throw new Exception(ERROR_DEVICE_NOTALLOW);
        if (!this.servicePresent(activity)) throw new Exception(ERROR_MISSING_SERVICE);

        Requests.ReversalRequest reversalRequest = new Requests.ReversalRequest(true);

        Intent intent = new Intent(Intent.ACTION_VIEW, Constants.CUSTOMPAY_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("requestData", new Gson().toJson(reversalRequest));
        intent.putExtra("requestCaller", "KeepUPSmart");
        intent.putExtra("responseURI", "com" + "custom" + "posa");

        activity.startActivity(intent);
    }

    /**
     * Check whether the payment service package is installed
     *
     * @param ctx context used to query the package manager
     * @return true if the service package is present
     */

    public boolean servicePresent(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo("biz.custom.pay", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reflect the fact that this class interacts with
     * an allowed device
     *
     * @return true if the device is allowed
     */

    public boolean isValid() {
        return this.isAcustomDevice;
    }

    public App2Pay.PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(App2Pay.PaymentResult pr) {
        this.paymentResult = pr;
    }

    public boolean isForcePaymentWOTicket() {
        return forcePaymentWOTicket;
    }

    public void setForcePaymentWOTicket(boolean fws) {
        this.forcePaymentWOTicket = fws;
    }
}
