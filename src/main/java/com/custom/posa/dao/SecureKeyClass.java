/*
 * Holds one process-wide POS licence, read from a fixed file under the external storage path, and
 * checks it against the device it runs on. readPosaKeyFromLocalStorage loads the file into
 * posaLicense and sets posaKeyExists. checkPosaKey then sends the key to a fiscal printer through
 * PrintManager direct IO and stores the outcome in posaKeyValid and posaKeyInvalidErrno. Feature
 * queries scan the licence's feature list by numeric ID. downloadNRefreshLicense fetches a fresh
 * licence from a remote service and reruns Init followed by checkPosaKey. Many getters return an
 * empty string, -1 or false while no licence is loaded, so Init should run before they are used.
 */
package com.custom.posa.dao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.posa.CustomDialogs;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.LicenseUtils.RemoteLicense;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.utils.Costanti;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.StringAppender;

/**
 * All members are static, so every caller in the process shares one loaded licence, one validity
 * flag and one error code.
 */
public class SecureKeyClass
{
    public final static String DATA_SATISPAY=""; //data per scadenza licenza satispay
    public final static String DATA_RICARICA=	"{\"employees\":[" +
            "{\"firstName\":\"John\", \"lastName\":\"Doe\"}," +
            "{\"firstName\":\"Anna\", \"lastName\":\"Smith\"}," +
            "{\"firstName\":\"Peter\", \"lastName\":\"Jones\"}" +
            "]}"; //data per scadenza licenza ricariche
    public final static String DATA_PAGAMENTI="";//data per scadenza licenza pagamenti

    public final static String ERR_PAGAMENTI="Errore: no features pagamenti";
    /**
     * Target length that getSecureKeyIDPaddedForMobile and getSecureKeyIDPaddedForMobileByID pad
     * to with zeros or cut down to.
     */
    private static int ANDROID_ID_LEN=16;

    /**
     * Outcomes returned by checkPosaLicense and getCheckPrinter; checkPosaKey stores the latest
     * one in posaKeyInvalidErrno.
     */
    public enum KeyErrno {KEYERRNO_SUCCESS, KEYERRNO_POSAKEY_INVALID, KEYERRNO_PRINTER_NOT_RESPONDING, KEYERRNO_PRINTER_ID_DIFFERENT, KEYERRNO_PRINTER_ID_OK_BUT_NF,
        KEYERRNO_HWKEY_NOT_PRESENT, KEYERRNO_HWKEY_DIFFERENT, KEYERRNO_ANDROIDID_DIFFERENT, KEYERRNO_LICENSE_EXPIRED};

    /**
     * Init sets this to true as soon as the licence file reads correctly; checkPosaKey then
     * overwrites it with the result of the printer check.
     */
    private static boolean posaKeyValid = false;

    /**
     * Last answer of isDeviceMobile or isDeviceMobileByLic; each call to either overwrites it.
     */
    private static boolean		isMobileLic				=	false;

    /**
     * Feature IDs that isEnabledFeatures and getFeatureDataField match against PosaFeature.Id in
     * the licence's feature list.
     */
    public static final int ID_PAGAMENTI=100;
    public static final int ID_RICARICA=101;
    public static final int ID_TABACCHI=102;
    public static final int ID_SATISPAY=103;
    public static final int ID_SOLVITEC=104;
    public static final int ID_KITCHEN_MONITOR=105;
    public static final int ID_SISALPAY=106;
    public static final int ID_MOBILE=107;
    public static final int ID_POSTEPAY=108;
    public static final int ID_SCAMBIO_IMPORTO=109;
    public static final int ID_CHS_CASHMATIC=110;
    public static final int ID_GENERAL_STORE=111;
    public static final int ID_KU_FIDELITY=112;
    public static final int ID_MOD_FIERA=113;
    public static final int ID_ASPORTO=114;
    /**
     * Feature whose Data field holds the encoded mobile-device licence that GetMobileLicenceBytes
     * decodes.
     */
    public static final int ID_KOM=999;


    /**
     * Null until a licence file reads correctly; replaced on each good read and cleared by Init
     * when the file cannot be read.
     */
    private static PosaLicenceInfo posaLicense=null;
    /*Piccolo aiuto per i tipi di errori che possono verificarsi durante la lettura della posaKey durante l'avvio del sistema.*/
    private static KeyErrno posaKeyInvalidErrno = KeyErrno.KEYERRNO_SUCCESS;

    public static boolean CheckDeviceOtherCustom() {
        return false;
    }
    /**
     * Returns true when /proc/devices names either device driver; a missing file or any read error
     * gives false.
     */
    public static boolean CheckDeviceFileIsFusion() {
        final String DEVICE_FILE = "/proc/devices";

        File file = new File(DEVICE_FILE);
        boolean IsF = false;

        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                String line;
                bufferedReader = new BufferedReader(new FileReader(file));
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains("cust-buzzer"))
                    {
                        IsF = true;
                    }
                }

                // The second marker is looked for only when the first pass found nothing; the
                // reader is reopened so the scan starts again from the top.
                if (!IsF) {
                    bufferedReader.close();

                    bufferedReader = new BufferedReader(new FileReader(file));
                    while ((line = bufferedReader.readLine()) != null) {
                        if (line.contains("custom_flytech")) {
                            IsF = true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            finally {
                // Closes whichever reader is open at this point, the first one or the reopened
                // one.
                if(bufferedReader != null){
                    try{
                        bufferedReader.close();
                    }catch(Exception e){
                        //ignora errore
                    }
                }
            }
        }
        return IsF;
    }
    public static String getAndroidID()
    {
        return Tasm.getAndroidID().toUpperCase();
    }

    public static PosaLicenceInfo.PosaFeature[] getFeatures()
    {
        return  posaLicense.getFeaturesList();
    }
    public static String getHwKeyID()
    {

        String res="";
        return res;
    }
    public static boolean getFilePosaExist()
    {
        // The same path is read by readPosaKeyFromLocalStorage and GetMobileLicenceBytes, so this
        // reports whether there is anything for them to load.
        File pos=new File(Costanti.external_path+"/posa_license/"+"posa.lic");
        boolean res=pos.exists();
        return res;
    }
    private static String getCode()
    {
        // Yields the identifier only for a loaded licence that reports itself correct; otherwise
        // it yields an empty string, and that is what getCheckPrinter then sends as the key code.
        return ((posaLicense!=null)&&(posaLicense.isCorrect())) ? posaLicense.getIdentifier() : "";
    }
    public static PosaLicenceInfo.SecureKeyType getKeyType() {
        PosaLicenceInfo.SecureKeyType secureKeyType=PosaLicenceInfo.SecureKeyType.EMPTY;
        if((posaLicense!=null)&&(posaLicense.isCorrect())) {
            secureKeyType=posaLicense.getIdentifierType();
        }

        return secureKeyType;
    }
    private static boolean posaKeyExists = false;

    /**
     * True only for a licence flagged as dismissed whose printer date parses and falls after
     * getExpDate(); a missing licence, an unreadable date or any exception all give false.
     */
    public static boolean isLicenseExpired(Context context) {
        boolean licscaduta=false;
        try {
            if (posaLicense != null) {
                String fiscalPrintDate = getFiscalPrintDate(context);
                if (posaLicense.isDismiss() && stringToDate(fiscalPrintDate) != null && stringToDate(fiscalPrintDate).after(posaLicense.getExpDate())) {
                    licscaduta = true;
                }
            }
        }catch (Exception e){

        }

        return licscaduta;
    }

    /**
     * Unlike isLicenseExpired this ignores the dismiss flag and lets the caller choose which
     * expiry date getExpDate compares against.
     */
    public static boolean isLicenseExpiredOnly(Context context, boolean deleteGracePeriod) {
        boolean licscaduta=false;
        if(posaLicense!=null)
        {
            String fiscalPrintDate=getFiscalPrintDate(context);
            if (stringToDate(fiscalPrintDate)!=null&&stringToDate(fiscalPrintDate).after(posaLicense.getExpDate(deleteGracePeriod)))
            {
                licscaduta = true;
            }
        }
        return licscaduta;
    }
    /**
     * Starts at true, so a missing licence reports true. With a licence, true needs the dismiss
     * flag, a parsable printer date, a date after getExpDate(false), and a date not after
     * getExpDate(): a window between the two expiry dates.
     */
    public static boolean isLicenseDismiss(Context context) {
        boolean licdismiss=true;
        if(posaLicense!=null)
        {
            String fiscalPrintDate=getFiscalPrintDate(context);
            if (!posaLicense.isDismiss()||stringToDate(fiscalPrintDate)==null||!stringToDate(fiscalPrintDate).after(posaLicense.getExpDate(false))||stringToDate(fiscalPrintDate).after(posaLicense.getExpDate()))
            {
                licdismiss = false;
            }
        }
        return licdismiss;
    }
    public static boolean isLicenseDismissLite() {
        if(posaLicense!=null)
        {
            return posaLicense.isDismiss();
        }
        return false;
    }

    public static boolean isLicenseActive() {
        return (posaLicense!=null&&posaLicense.isActivate());
    }

    /**
     * Loads the licence file and treats a readable key as valid straight away; only checkPosaKey
     * checks it against the printer. A failed read leaves posaKeyValid unchanged.
     */
    public static void Init()
    {
        readPosaKeyFromLocalStorage();
        if (posaKeyExists)
        {
            posaKeyValid =true;
            posaKeyInvalidErrno = KeyErrno.KEYERRNO_SUCCESS;
        }
        else
        {
            posaLicense=null;
        }
    }
    public static void setIDLic(String value) {
        if (posaLicense != null)
        {
            SecureKeyClass.posaLicense.setIdentifier(value);
        }
    }
    public static String getIDLic() {
        if (posaLicense != null) {
            return posaLicense.getIdentifier();
        }
        return "";
    }

    /**
     * Asks the printer for its date and returns the first six characters, in the ddMMyy form that
     * stringToDate parses.
     */
    public static String getFiscalPrintDate(Context context)
    {
        DatiStampante dati=new DatiStampante();
        // With StaticState.HWFusion false the configured ECR address is used; otherwise a fixed
        // address is used when StaticState.IsFusionF() holds, and an empty address when it does
        // not.
        if (StaticState.HWFusion==false)
        {
            dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        }
        else
        {
            if (StaticState.IsFusionF())
            {
                dati.ip =  "192.192.192.192";
            }
            else
            {
                dati.ip =  "";
            }
        }
        // A missing port is written back into the shared settings as 9100, so later calls and any
        // other code reading Porta_Ecr see it too.
        if (StaticState.Impostazioni.Porta_Ecr==null||StaticState.Impostazioni.Porta_Ecr.equals(""))
        {
            StaticState.Impostazioni.Porta_Ecr="9100";
        }
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager printManager = PrintManager.getInstance(context);
        clLogger CLogger=new clLogger();
        String res="";
        CLogger.lineLog("Tester GET_DATE SecureKeyClass");
        res=printManager.directIO(CCusPacket.OperatingCodes.GET_DATE,"",dati,null);
        CLogger.lineLog(res);
        try
        {
            // A null response, or one shorter than six characters, throws here and ends up as an
            // empty date, which stringToDate turns into null.
            res=res.substring(0, 6);
        }
        catch(Exception e)
        {
            res="";
        }
        return res;
    }
    /**
     * Compares a 10- or 11-character printer ID with a licence code in both of its layouts, as a
     * case-insensitive prefix match. Any other length, including an empty ID, gives false.
     */
    public static boolean cmpLicenceStringNoCase(String License1, String License2)
    {
        boolean overallcmp=false;
        boolean cmpMode=false;
        boolean cmpAlt=false;
        String LicenseAlt="";

        if (!License1.equals(""))
        {
            if (License1.length()==10)
            {
                // Example: "ABCDEFGHIJ" gives the 11-character form "CDMABEFGHIJ", built from
                // chars 2-3, then M, then chars 0-1 and 4-9.
                LicenseAlt= License1.substring(2,4) + "M" + License1.substring(0, 2) + License1.substring(4, 10);
                cmpMode=true;
            }
            else if (License1.length()==11)
            {
                // the original form is kept as the alternative
                LicenseAlt = License1;
                // This reverses the 10-character case: "CDMABEFGHIJ" gives "ABCDEFGHIJ", built
                // from chars 3-4, then 0-1, then 5-10.
                License1 = License1.substring(3, 5) + License1.substring(0, 2) + License1.substring(5, 11);
                cmpMode=true;
            }
        }

        if (cmpMode==true)
        {
            // The licence code only needs to be a prefix of either layout, so a shorter code
            // matches any ID that starts with it.
            cmpAlt=License1.toUpperCase().startsWith(License2.toUpperCase())||LicenseAlt.toUpperCase().startsWith(License2.toUpperCase());
            overallcmp= cmpMode & cmpAlt;
        }

        return overallcmp;
    }
    public static boolean cmpStartStringNoCase(String License, String idlic)
    {
        // An empty idlic is rejected here before startsWith, which would otherwise match any
        // string.
        return (idlic.equals(""))?false:License.toUpperCase().startsWith(idlic.toUpperCase());
    }
    /**
     * Checks the given licence against the device and reports the reason in errno[0], so the
     * caller must pass an array with at least one element. It returns true only on a full match.
     */
    public static boolean checkPosaLicense(Context context, PosaLicenceInfo license, KeyErrno[] errno)
    {
        boolean res = true;
        KeyErrno errno_loc = KeyErrno.KEYERRNO_SUCCESS;
        String license_id="";
        if (license != null)
        {
            if (license.isCorrect() == true)
            {
                license_id = license.getIdentifier();
            }
            else
            {
                license_id = "";
            }
        }
        // A null licence, one that is not correct, or an empty identifier all fail here as
        // POSAKEY_INVALID, before any device is queried.
        if ((license_id != null)&&(!license_id.isEmpty()))
        {
            PosaLicenceInfo.SecureKeyType keyType = PosaLicenceInfo.SecureKeyType.EMPTY;
            if ((license != null) &&(license.isCorrect()))
            {
                keyType = license.getIdentifierType();
            }
            if (keyType == PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER)
            {
                String fpId =  getFiscalPrintID(context);
                String actualEnteredCode = license_id;
                // Each call queries the printer through getFiscalPrintID, so it costs a round trip
                // plus a 200 ms pause.
                boolean cmp_on_reverse = cmpLicenceStringNoCase(fpId, actualEnteredCode);
                if (cmp_on_reverse)
                {
                    errno_loc = KeyErrno.KEYERRNO_SUCCESS;
                    // Even when the printer ID matches, the check fails while non-fiscal receipt
                    // printing is enabled in the settings.
                    if(StaticState.Impostazioni.StampaScontrinoNonFisc)
                    {
                        res = false;
                        errno_loc = KeyErrno.KEYERRNO_PRINTER_ID_OK_BUT_NF;
                    }
                }
                else
                {
                    res = false;
                    // An empty ID means the printer gave no usable answer, which is reported apart
                    // from a real mismatch.
                    if ((fpId != null) && (!fpId.isEmpty()))
                    {
                        errno_loc = KeyErrno.KEYERRNO_PRINTER_ID_DIFFERENT;
                    }
                    else
                    {
                        errno_loc = KeyErrno.KEYERRNO_PRINTER_NOT_RESPONDING;
                    }
                }
            }
            else if (keyType == PosaLicenceInfo.SecureKeyType.ANDROID_ID)
            {
                String actualEnteredCode = license_id;
                String actAndrId = getAndroidID();
                // The licence code must be a case-insensitive prefix of the Android ID.
                boolean cmp_on_start = cmpStartStringNoCase(actAndrId,actualEnteredCode);
                if (cmp_on_start)
                {
                    errno_loc = KeyErrno.KEYERRNO_SUCCESS;
                }
                else
                {
                    res = false;
                    errno_loc = KeyErrno.KEYERRNO_ANDROIDID_DIFFERENT;
                }
            }
            else if (keyType == PosaLicenceInfo.SecureKeyType.HWKEY)
            {
                // Keys of type HWKEY are always rejected, matching getHwKeyID, which returns an
                // empty string.
                errno_loc = KeyErrno.KEYERRNO_HWKEY_NOT_PRESENT;
                res = false;
            }
            else
            {
                errno_loc = KeyErrno.KEYERRNO_POSAKEY_INVALID;
                res=false;
            }
        }
        else
        {
            errno_loc = KeyErrno.KEYERRNO_POSAKEY_INVALID;
            res = false;
        }

        errno[0] = errno_loc;
        return res;
    }

    public static String getFiscalPrintID(Context context)
    {
        return getFiscalPrintID(context,"");
    }

    /**
     * Picks the address as getFiscalPrintDate does, except that a non-empty ip argument overrides
     * the configured address when HWFusion is false. It returns characters 1 to 11 of the
     * uppercased status reply.
     */
    public static String getFiscalPrintID(Context context, String ip) {
        DatiStampante dati=new DatiStampante();
        if (StaticState.HWFusion==false)
        {
            if (ip.equals(""))
                dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            else
                dati.ip=ip;

        }
        else
        {
            if (StaticState.IsFusionF())
            {
                dati.ip =  "192.192.192.192";
            }
            else
            {
                dati.ip =  "";
            }
        }
        if (StaticState.Impostazioni.Porta_Ecr==null||StaticState.Impostazioni.Porta_Ecr.equals(""))
        {
            StaticState.Impostazioni.Porta_Ecr="9100";
        }
        dati.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager printManager = PrintManager.getInstance(context);
        String res=printManager.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS, "", dati,null);
        if ((res!=null)&&(!res.isEmpty()))
        {
            res = res.toUpperCase();
            // Takes the 11 characters at positions 1 to 11, so the reply must be at least 12
            // characters long.
            res = res.substring(1, 12);
        }
        try {
            // Pauses 200 ms after every status query; an interrupt just ends the pause early.
            Thread.sleep(200);
        } catch(InterruptedException ex) {
        }

        Log.i("devCustom","sleep done!");
        if (res.contains("QR")||res.contains("K3")||res.contains("KR"))
            Log.i("devCustom","found rx printer "+res);
        return res;
    }

    /**
     * Reruns the printer check and stores both its verdict and its error code, replacing whatever
     * Init set.
     */
    public static void checkPosaKey(Context context) {
        getCode();
        KeyErrno errno = getCheckPrinter(context,"");
        if(errno == KeyErrno.KEYERRNO_SUCCESS){
            posaKeyValid = true;
        }else{
            posaKeyValid = false;
        }
        posaKeyInvalidErrno = errno;
    }

    /**
     * Builds the printer request, attaching the key type, the code and the whole licence object,
     * and lets PrintManager's licence check return the KeyErrno.
     */
    public static KeyErrno getCheckPrinter(Context context,String ip){
        KeyErrno errno= KeyErrno.KEYERRNO_SUCCESS;
        DatiStampante dati=new DatiStampante();
        if (StaticState.HWFusion==false)
        {
            if (ip.equals(""))
                dati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            else
                dati.ip=ip;
        }
        else
        {
            if (StaticState.IsFusionF())
            {
                dati.ip =  "192.192.192.192";
            }
            else
            {
                dati.ip =  "";
            }
        }
        if(StaticState.Impostazioni.Porta_Ecr==null||StaticState.Impostazioni.Porta_Ecr.equals("")){
            StaticState.Impostazioni.Porta_Ecr = "9100";
        }
        dati.porta=StaticState.Impostazioni.Porta_Ecr;
        PrintManager printManager = PrintManager.getInstance(context);
        dati.typeGettedSecureKey=getKeyType();
        dati.codeSecureKey=getCode();
        dati.posaLicenseSecureKey = posaLicense;
        errno=printManager.directIOCheckLicense(CCusPacket.OperatingCodes.CHECK_LICENSE_KUS,"",dati, null);

        Log.i("devCustom","sleep done!");

        return errno;
    }

    public static boolean isEnabledFeatures(int featuresID){
        return isEnabledFeatures(featuresID,false,null);
    }

    /**
     * Scans the feature list in order for the ID. With check set, a match also triggers a fresh
     * printer check through checkPosaKey, and the feature counts as enabled only if the key is
     * still valid afterwards.
     */
    public static boolean isEnabledFeatures(int featuresID, boolean check, Context context){
        PosaLicenceInfo.PosaFeature featureList[];
        if(posaLicense!=null) {
            featureList = posaLicense.getFeaturesList();
            if (featureList != null) {
                for (int i = 0; i < featureList.length; i++) {
                    int id=featureList[i].Id;
                    if (id == featuresID){
                        if(check){
                            // This needs a usable context, unlike the one-argument overload, which
                            // passes null with check set to false.
                            checkPosaKey(context);
                            if (!getPosaKeyValid()) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }
    /**
     * Returns the first matching feature's Data decoded as UTF-8. A disabled feature, a missing
     * list or a match with null Data all return an empty string.
     */
    public static String getFeatureDataField(int featuresID){
        if(isEnabledFeatures(featuresID)){
            PosaLicenceInfo.PosaFeature featureList[];
            if(posaLicense!=null) {
                featureList = posaLicense.getFeaturesList();
                if (featureList != null) {
                    for (int i = 0; i < featureList.length; i++) {
                        int id=featureList[i].Id;
                        if (id == featuresID){
                            try {
                                // A match with null Data does not stop the loop; a later entry
                                // with the same ID can still supply the text.
                                if(featureList[i].Data!=null){
                                    return new String(featureList[i].Data, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                return "";
                            }
                        }
                    }
                } else {
                    return "";
                }
            }else {
                return "";
            }
        }

        return "";
    }
    public static String getErrorByFeatureID(int featuresID){
        switch (featuresID){
            case ID_PAGAMENTI:
                return ERR_PAGAMENTI;
            default:
                return "GENERIC ERROR";
        }

    }

    public static void downloadNRefreshLicense(Context context,boolean toReset, boolean updateTabletInfoToFirebase, DownloadListener downloadListener) {
        downloadNRefreshLicense( context, toReset,updateTabletInfoToFirebase, null, downloadListener) ;
    }

    /**
     * Refreshes the licence from the server and reports success through downloadListener. The type
     * picks the identifier sent: null uses the loaded licence, or the printer ID when none is
     * loaded; FISCAL_PRINTER uses the printer ID; any other value uses the Android ID.
     */
    public static void downloadNRefreshLicense(Context context, boolean toReset, boolean updateTabletInfoToFirebase, PosaLicenceInfo.SecureKeyType type, final DownloadListener downloadListener) {

        RemoteLicense remoteLicense;

        // This sequence reloads the file before the printer check, and clears the mobile-device
        // licence before it is initialised again.
        if(updateTabletInfoToFirebase){
            Init();
            PosaLicenceInfo.createLicensePath(context);
            StaticState.InitializeMobileDeviceLicence();
            checkPosaKey(context);
            StaticState.SetMobileDeviceLicence(null);

            StaticState.InitializeMobileDeviceLicence();
        }

        if (type == null) {
            if(posaLicense!=null){
                remoteLicense = new RemoteLicense(posaLicense.getIdentifierStr(), posaLicense.getIdentifierType());
            }else {
                remoteLicense = new RemoteLicense(getFiscalPrintID(context), PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER);
            }
        } else {
            if (type == PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER) {
                remoteLicense = new RemoteLicense(getFiscalPrintID(context), PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER);
            } else {
                remoteLicense = new RemoteLicense(getAndroidID(), PosaLicenceInfo.SecureKeyType.ANDROID_ID);
            }
        }

        // The result arrives in a callback, so this method can return before the licence has been
        // replaced.
        remoteLicense.getLicenseFromServer(context, new RemoteLicense.LicenseRemoteEvent() {
            @Override
            public void OnLicenseUpdated(boolean ok, String newID) {
                if (ok) {
                    Init();
                    PosaLicenceInfo.createLicensePath( context);
                    StaticState.InitializeMobileDeviceLicence();
                    checkPosaKey(context);
                    StaticState.SetMobileDeviceLicence(null);

                    StaticState.InitializeMobileDeviceLicence();

                    // When the reinitialised mobile-device licence is not valid, every stored
                    // connection MAC address is deleted from the database.
                    if(StaticState.GetMobileDeviceLicence().getValid()==false){
                        DbManager dbM=new DbManager();
                        dbM.deleteAllConnectionMacAddress();
                        dbM.close();
                    }
                }

                // The listener is told the outcome whether the update succeeded or failed.
                if(downloadListener!=null){
                    downloadListener.onDownloadFinish(ok);
                }
            }
        },toReset);
    }
    public static void showAlert(Context context) {
        showAlert(context,null);
    }
    /**
     * Shows a single-button warning that closes itself after 10; pressing OK dismisses it and
     * reports true to the listener, if one is given.
     */
    public static void showAlert(Context context, final DownloadListener downloadListener) {
        int time=10;

        CustomDialogs.createDialog1BtTimer(context,context.getResources().getString(R.string.Attenzione),context.getResources().getString(R.string.updateLicense_lic_error_alert), context.getResources().getString(R.string.OK), new CustomDialogs.OnClickButtonPopup() {
            @Override
            public void onClickBtPopup(View v, Dialog dialog) {
                dialog.dismiss();
                if(downloadListener!=null){
                    downloadListener.onDownloadFinish(true);
                }
            }
        }, time);
    }
    public static boolean getPosaKeyValid()
    {
        return posaKeyValid;
    }
    public static boolean getPosaKeyExist()
    {
        return posaKeyExists;
    }
    public static KeyErrno getPosaKeyInvalidErrno()
    {
        return posaKeyInvalidErrno;
    }
    public static String getSecureKeyID() {
        return getCode();
    }
    /**
     * Pads the current key code with trailing zeros to 16 characters, or cuts it to 16. Example:
     * "ABC123" gets 10 zeros and becomes "ABC1230000000000"; an empty code stays empty.
     */
    public static String getSecureKeyIDPaddedForMobile()
    {
        String raw_id = getCode();
        if(raw_id != null && !raw_id.isEmpty())
        {
            if(raw_id.length() != ANDROID_ID_LEN)
            {
                if(raw_id.length() < ANDROID_ID_LEN)
                {
                    int diff = ANDROID_ID_LEN - raw_id.length();
                    for(int i = 0; i < diff; i++)
                    {
                        raw_id = StringAppender.append(raw_id,"0");
                    }
                }
                else if(raw_id.length() > ANDROID_ID_LEN)
                {
                    raw_id = raw_id.substring(0,ANDROID_ID_LEN);
                }
            }
        }
        return raw_id;
    }
    /**
     * Same padding as getSecureKeyIDPaddedForMobile, but applied to the given identifier; null is
     * returned unchanged.
     */
    public static String getSecureKeyIDPaddedForMobileByID(String idLic)
    {
        String raw_id = idLic;
        if(raw_id != null && !raw_id.isEmpty())
        {
            if(raw_id.length() != ANDROID_ID_LEN)
            {
                if(raw_id.length() < ANDROID_ID_LEN)
                {
                    int diff = ANDROID_ID_LEN - raw_id.length();
                    for(int i = 0; i < diff; i++)
                    {
                        raw_id = StringAppender.append(raw_id,"0");
                    }
                }
                else if(raw_id.length() > ANDROID_ID_LEN)
                {
                    raw_id = raw_id.substring(0,ANDROID_ID_LEN);
                }
            }
        }
        return raw_id;
    }
    /**
     * Treats the device as a phone when the physical screen diagonal is at most 6.5 inches, and
     * caches the answer in isMobileLic.
     */
    public static boolean isDeviceMobile(WindowManager windowManager)
    {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPx = outMetrics.widthPixels;
        int heightPx = outMetrics.heightPixels;
        try {
            Point realSize = new Point();
            // getRealSize is called through reflection so the full panel size is used; if the call
            // fails, the window metrics read above are kept.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            widthPx = realSize.x;
            heightPx = realSize.y;
        }
        catch (Exception ex)
        {
        }

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        float dpiX = dm.xdpi;
        float dpiY = dm.ydpi;
        if((widthPx > 0)&&(heightPx > 0))
        {
            // Example: 1080x1920 pixels at 480 dpi on both axes gives 2.25 by 4 inches, a diagonal
            // of about 4.59, so the device counts as mobile.
            float widthSizeInches = widthPx / dpiX;
            float heightSizeInches = heightPx / dpiY;
            double diagSizeInches = Math.sqrt(Math.pow(widthSizeInches, 2) + Math.pow(heightSizeInches, 2));
            if (diagSizeInches <= 6.5)
            {
                //smartphone
                isMobileLic=true;
                return true;
            }
        }
        isMobileLic=false;
        return false;
    }
    public static boolean isDeviceMobileByLic(Context context){
        // Needs the key to exist, to be valid and to carry ID_MOBILE; the feature check also
        // reruns the printer check, so this can change posaKeyValid.
        if(posaKeyExists==true&&posaKeyValid==true&&(SecureKeyClass.isEnabledFeatures(ID_MOBILE, true, context))){
            isMobileLic=true;
        }else {
            isMobileLic = false;
        }
        return isMobileLic;
    }

    /**
     * Returns the identifier on a good read, which needs a licence that is both correct and
     * correctly read; otherwise it returns an empty string. A failed read clears posaKeyExists but
     * keeps any licence already loaded.
     */
    public static String readPosaKeyFromLocalStorage()
    {
        String res="";
        PosaLicenceInfo license = PosaLicenceInfo.readPosaLicenseFromPath(Costanti.external_path+"/posa_license/"+"posa.lic");
        if ((license != null) && (license.isCorrect() == true) && (license.isCorrectRead() == true))
        {
            posaLicense=license;
            posaKeyExists=true;

            res=posaLicense.getIdentifier();
        }
        else
        {
            posaKeyExists=false;
            res="";
        }
        return res;
    }

    /**
     * Never returns null: without decodable ID_KOM data it returns an empty
     * EmbeddedDeviceLicenceInfo.
     */
    public static EmbeddedDeviceLicenceInfo GetMobileLicence()
    {
        EmbeddedDeviceLicenceInfo rc = null;
        byte[] kom_lic_raw = GetMobileLicenceBytes();
        if(kom_lic_raw != null)
        {
            rc = new EmbeddedDeviceLicenceInfo(kom_lic_raw);
        }
        else
        {
            rc = new EmbeddedDeviceLicenceInfo();
        }
        return rc;
    }

    /**
     * Rereads the licence file and decodes the Data of the first ID_KOM feature. A decode failure,
     * a missing feature or an unreadable file all yield null.
     */
    private static byte[] GetMobileLicenceBytes()
    {
        byte[] rc = null;

        PosaLicenceInfo license = PosaLicenceInfo.readPosaLicenseFromPath(Costanti.external_path+"/posa_license/"+"posa.lic");
        if ((license != null) && (license.isCorrect() == true) && (license.isCorrectRead() == true))
        {
            // As a side effect, a good read here also replaces the shared licence and marks it as
            // existing.
            posaLicense=license;
            posaKeyExists=true;
            PosaLicenceInfo.PosaFeature[] PosaFeatureslist = license.getFeaturesList();
            if(PosaFeatureslist != null)
            {
                for(int li = 0; li < PosaFeatureslist.length; li++)
                {
                    PosaLicenceInfo.PosaFeature curFeature = PosaFeatureslist[li];
                    if(curFeature.Id == ID_KOM)
                    {
                        try {
                            rc = PosaLicenceInfo.decodeRawLicenceBytes(curFeature.Data);
                        } catch (Exception ex) {
                            rc = null;
                        }
                        break;
                    }
                }
            }
        }
        return rc;
    }

    public static String getLicenseTypeDesc()
    {
        return (posaLicense!=null&&posaLicense.isCorrect())?posaLicense.getLicenseTypeDesc():"";
    }
    /**
     * Formats the stored expiry string as its first two characters, the next two and the rest,
     * joined by slashes; a missing or empty value gives a fixed default date.
     */
    public static String getLicenseExpiring() {
        if ((posaLicense == null) || (posaLicense.getExpiringDate() == null) || posaLicense.getExpiringDate().isEmpty()) {
            return "01/01/1999";
        } else {
            return String.format("%s/%s/%s",
                    posaLicense.getExpiringDate().substring(0, 2),
                    posaLicense.getExpiringDate().substring(2, 4),
                    posaLicense.getExpiringDate().substring(4));
        }
    }
    public static int getLicenseTypeID()
    {
        return (posaLicense!=null&&posaLicense.isCorrect())?posaLicense.getLicenseTypeID():-1;
    }
    public static void setLicType(int type) {
        if (posaLicense != null) {
            posaLicense.setIdentifierType(type);
        }
    }
    public static String getIdentifierStr()
    {
        return (posaLicense!=null)?posaLicense.getIdentifierStr():"";
    }

    /**
     * Parses the date with the ddMMyy pattern; a null string or one that does not parse gives
     * null, which callers treat as an unknown date.
     */
    public static Date stringToDate(String dateString){
        DateFormat Formatter= new SimpleDateFormat("ddMMyy");
        try {
            return Formatter.parse(dateString);
        } catch (Exception e){

            return null;
        }
    }

    public static boolean getKomKeyValid()
    {
        // Reads the mobile-device licence held in StaticState, not the licence file; without one
        // it reports false.
        EmbeddedDeviceLicenceInfo local_kom_key = StaticState.GetMobileDeviceLicence();
        return (local_kom_key!=null)?local_kom_key.getValid():false;
    }

    public static boolean getKomKeyExist()
    {
        EmbeddedDeviceLicenceInfo local_kom_key = StaticState.GetMobileDeviceLicence();
        // A key exists only when StaticState holds a mobile-device licence that is not empty.
        return ((local_kom_key!=null)&&(!local_kom_key.isEmpty()));
    }
    public interface DownloadListener {
        /**
         * The flag is the download result in downloadNRefreshLicense and true from showAlert's OK
         * button.
         */
        public abstract void onDownloadFinish(boolean alert);
    }

}
