/*
 * Gathers a server time, one discovery record for each of several services, and a list of revoked
 * keys into a single object that can cross Android Parcels. writeToParcel maps the whole object
 * graph to one JSON text with Utils.getGsonObject, compresses it, and writes the byte count
 * followed by the bytes. CREATOR.createFromParcel reads the count, fills an array of that size,
 * decompresses, and maps the text back into a new instance, returning null on any exception.
 * toString prints each nested record through its own toString and formats serverTime as a readable
 * local date and time.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DiscoveredServices implements Parcelable {

    /**
     * Must read in the order writeToParcel wrote: first the int length, which sizes the buffer,
     * and then the bytes. Because every exception in decompression or mapping is caught and null
     * is returned, a failed read gives callers a null DiscoveredServices instead of an error.
     */
    public static final Creator<DiscoveredServices> CREATOR = new Creator<DiscoveredServices>() {

        @Override
        public DiscoveredServices createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredServices discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredServices.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredServices[] newArray(int size) {
            return new DiscoveredServices[size];
        }
    };

    /**
     * A compile-time String constant, so the CREATOR declared above can already use it.
     */
    private static final String TAG = "DiscoveredServices";

    /**
     * toString formats this through a SimpleDateFormat; in the JSON payload it is mapped like any
     * other field.
     */
    public Calendar serverTime;
    public DiscoveredAppUpdateService appUpdateService;
    public DiscoveredBillingService billingService;
    public DiscoveredBusinessService businessService;
    public DiscoveredCatalogService catalogService;
    public DiscoveredCloudMessageService cloudMessageService;
    public DiscoveredEmailService emailService;
    public DiscoveredMothershipService mothershipService;
    public DiscoveredNotificationService notificationService;
    public DiscoveredPaymentService paymentService;
    public DiscoveredStatsService statsService;
    public DiscoveredVirtualTerminalService vtService;
    /**
     * The constructor and setter both store the given list reference itself, so later changes to
     * that list show up here.
     */
    public List<String> revokedKeys;

    public DiscoveredServices() {
    }

    /**
     * Parameters follow the field declaration order, and each value is stored as given, with nulls
     * allowed.
     */
    public DiscoveredServices(
            Calendar serverTime,
            DiscoveredAppUpdateService appUpdateService,
            DiscoveredBillingService billingService,
            DiscoveredBusinessService businessService,
            DiscoveredCatalogService catalogService,
            DiscoveredCloudMessageService cloudMessageService,
            DiscoveredEmailService emailService,
            DiscoveredMothershipService mothershipService,
            DiscoveredNotificationService notificationService,
            DiscoveredPaymentService paymentService,
            DiscoveredStatsService statsService,
            DiscoveredVirtualTerminalService vtService,
            List<String> revokedKeys) {
        this();
        this.serverTime = serverTime;
        this.appUpdateService = appUpdateService;
        this.billingService = billingService;
        this.businessService = businessService;
        this.catalogService = catalogService;
        this.cloudMessageService = cloudMessageService;
        this.emailService = emailService;
        this.mothershipService = mothershipService;
        this.notificationService = notificationService;
        this.paymentService = paymentService;
        this.statsService = statsService;
        this.vtService = vtService;
        this.revokedKeys = revokedKeys;
    }

    /**
     * Zero declares no file descriptors in the parcel, which holds only an int and a byte array.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public DiscoveredAppUpdateService getAppUpdateService() {
        return appUpdateService;
    }

    public DiscoveredBillingService getBillingService() {
        return billingService;
    }

    public DiscoveredBusinessService getBusinessService() {
        return businessService;
    }

    public DiscoveredCatalogService getCatalogService() {
        return catalogService;
    }

    public DiscoveredCloudMessageService getCloudMessageService() {
        return cloudMessageService;
    }

    public DiscoveredEmailService getEmailService() {
        return emailService;
    }

    public DiscoveredMothershipService getMothershipService() {
        return mothershipService;
    }

    public DiscoveredNotificationService getNotificationService() {
        return notificationService;
    }

    public DiscoveredPaymentService getPaymentService() {
        return paymentService;
    }

    public List<String> getRevokedKeys() {
        return revokedKeys;
    }

    public Calendar getServerTime() {
        return serverTime;
    }

    public DiscoveredStatsService getStatsService() {
        return statsService;
    }

    public DiscoveredVirtualTerminalService getVtService() {
        return vtService;
    }

    public void setAppUpdateService(DiscoveredAppUpdateService appUpdateService) {
        this.appUpdateService = appUpdateService;
    }

    public void setBillingService(DiscoveredBillingService billingService) {
        this.billingService = billingService;
    }

    public void setBusinessService(DiscoveredBusinessService businessService) {
        this.businessService = businessService;
    }

    public void setCatalogService(DiscoveredCatalogService catalogService) {
        this.catalogService = catalogService;
    }

    public void setCloudMessageService(DiscoveredCloudMessageService cloudMessageService) {
        this.cloudMessageService = cloudMessageService;
    }

    public void setEmailService(DiscoveredEmailService emailService) {
        this.emailService = emailService;
    }

    public void setMothershipService(DiscoveredMothershipService mothershipService) {
        this.mothershipService = mothershipService;
    }

    public void setNotificationService(DiscoveredNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setPaymentService(DiscoveredPaymentService paymentService) {
        this.paymentService = paymentService;
    }

    public void setRevokedKeys(List<String> revokedKeys) {
        this.revokedKeys = revokedKeys;
    }

    public void setServerTime(Calendar serverTime) {
        this.serverTime = serverTime;
    }

    public void setStatsService(DiscoveredStatsService statsService) {
        this.statsService = statsService;
    }

    public void setVtService(DiscoveredVirtualTerminalService vtService) {
        this.vtService = vtService;
    }

    @Override
    public String toString() {
        // Built per call, so no formatter instance is shared between threads. hh is the 12-hour
        // hour and a adds the AM/PM marker, so 14:05 prints as "02:05 PM". getTime yields a Date,
        // which the formatter renders in the device default time zone, not the Calendar's own
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        // String concatenation prints any null service or list as "null", so every field here may
        // be unset without failing.
        return "DiscoveredServices" +
                " [serverTime=" + (serverTime == null ? "null" : sdf.format(serverTime.getTime())) +
                ", appUpdateService=" + appUpdateService +
                ", billingService=" + billingService +
                ", businessService=" + businessService +
                ", catalogService=" + catalogService +
                ", cloudMessageService=" + cloudMessageService +
                ", emailService=" + emailService +
                ", mothershipService=" + mothershipService +
                ", notificationService=" + notificationService +
                ", paymentService=" + paymentService +
                ", statsService=" + statsService +
                ", vtService=" + vtService +
                ", revokedKeys=" + revokedKeys +
                "]";
    }

    /**
     * The whole object, including all nested service records and revokedKeys, becomes one JSON
     * text and one compressed array. The logged sizes show JSON characters against compressed
     * bytes. If compression throws IOException, dest gets nothing and only the stack trace is
     * printed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] compressed = Utils.compress(json);
            dest.writeInt(compressed.length);
            dest.writeByteArray(compressed);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - start) +
                    " size:" + json.length() + " compressedSize:" + compressed.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
