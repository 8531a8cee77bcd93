package com.custom.android.app2pay.dao.pax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.custom.android.app2pay.App2Pay;

public class Pax {
    private App2Pay.PaymentResult paymentResult;
    /**
     * Package name that servicePresent looks up before every operation.
     */
    private static final String APPCARTE_PACKAGE = "com.velbelio.cb2";
    /**
     * Message of the Exception thrown by each operation when the package is not installed.
     */
    public final String ERROR_MISSING_SERVICE = "Error (-3): App Carte not present";


    /**
     * Never reassigned in this class, so isValid returns true.
     */
    private boolean isDeviceValid = true;

    /**
     * check if application is installed
     *
     * @param mContext
     * @return boolean true: servizio presente
     */
    private boolean servicePresent(Context mContext) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, and that
        // is the only path to false. The flag 0 requests no extra package details.
        PackageManager mPackageMgr = mContext.getPackageManager();
        try {
            mPackageMgr.getPackageInfo(APPCARTE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void closing(final Activity mContext) throws Exception {
        if (!servicePresent(mContext)) {
            throw new Exception(ERROR_MISSING_SERVICE);
        }

        // Return address handed to the external app. It has scheme comcustompax, authority result,
        // no path and no query, and the other three operations build the same value.
        String url = new Uri.Builder().scheme("comcustompax").authority("result").build().toString();


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("pax").authority("service")
                .appendQueryParameter("callerPackage", "com.custom.posa")
                .appendQueryParameter("serviceOperation", "CLOSE_SESSION")
                .appendQueryParameter("uri", url);

        android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", builder.build());
        // NEW_TASK combined with CLEAR_TASK launches the target in a new task and clears any
        // existing task it would otherwise join.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // startActivity does not wait for the external app, and this method reads no outcome.
        mContext.startActivity(intent);
    }

    /**
     * come deve essere usato l'intent per eseguire un pagamento della carta
     *
     * @param mContext
     * @param amount
     * @throws Exception
     */
    public void payCard(final Activity mContext, final long amount) throws Exception {
        // The amount is sent as the decimal text of the raw long with no scaling or sign check.
        // For example, 1250 becomes amount=1250.
        if (!servicePresent(mContext)) {
            throw new Exception(ERROR_MISSING_SERVICE);
        }

        String url = new Uri.Builder().scheme("comcustompax").authority("result").build().toString();


        Uri.Builder builder = new Uri.Builder();
        // paymentType=PAYMENT, confirmOperation=false, receiptByEcr=true and
        // receiptPrintMode=ONLY_ECR are the same on every call. Only amount differs between
        // payments.
        builder.scheme("pax").authority("payment")
                .appendQueryParameter("callerPackage", "com.custom.posa")
                .appendQueryParameter("paymentType", "PAYMENT")
                .appendQueryParameter("amount", Long.toString(amount))
                .appendQueryParameter("confirmOperation", Boolean.toString(false))
                .appendQueryParameter("uri", url)
                .appendQueryParameter("receiptByEcr", Boolean.toString(true))
                .appendQueryParameter("receiptPrintMode", "ONLY_ECR");

        android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", builder.build());
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Storno dell'ultima transazione eseguita
     *
     * @param mContext
     * @throws Exception
     */
    public void payVoid(Activity mContext) throws Exception {
        // Same launch as payCard but with paymentType=REVERSAL. It carries no amount and no
        // transaction reference, only the caller, the return URI and the receipt options.
        if (!servicePresent(mContext)) {
            throw new Exception(ERROR_MISSING_SERVICE);
        }

        String url = new Uri.Builder().scheme("comcustompax").authority("result").build().toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("pax").authority("payment")
                .appendQueryParameter("callerPackage", "com.custom.posa")
                .appendQueryParameter("paymentType", "REVERSAL")
                .appendQueryParameter("uri", url)
                .appendQueryParameter("receiptByEcr", Boolean.toString(true))
                .appendQueryParameter("receiptPrintMode", "ONLY_ECR");

        android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", builder.build());
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Ristampa l'ultimo scontrino
     *
     * @param mContext
     * @throws Exception
     */
    public void reprint(Activity mContext) throws Exception{
        // Uses the service authority like closing, with serviceOperation=REPRINT_PAYMENT and the
        // ONLY_ECR print mode. Unlike the payment operations it sends no receiptByEcr flag.
        if (!servicePresent(mContext)) {
            throw new Exception(ERROR_MISSING_SERVICE);
        }

        String url = new Uri.Builder().scheme("comcustompax").authority("result").build().toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("pax").authority("service")
                .appendQueryParameter("callerPackage", "com.custom.posa")
                .appendQueryParameter("serviceOperation", "REPRINT_PAYMENT")
                .appendQueryParameter("uri", url)
                .appendQueryParameter("receiptPrintMode", "ONLY_ECR");

        android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", builder.build());
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Only stored here. No operation in this class fills or reads it; getPaymentResult just
     * returns it.
     */
    public void setPaymentResult(App2Pay.PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public boolean isValid() {
        return isDeviceValid;
    }

    public App2Pay.PaymentResult getPaymentResult() {
        return paymentResult;
    }
}
