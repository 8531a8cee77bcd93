/*
 * Drives a remote cash-handling device over a text protocol in which each request is a string of
 * the form "$<code>|field|...#". Each command method builds such a string and hands it to
 * sendCommand, which passes it to the sender thread and then blocks on a shared lock and
 * condition. It waits until onCommandResponse, called with the raw reply, splits the reply into
 * responseParts, sets errorCode, builds a fresh result and signals. The command method then copies
 * the fields it expects, at fixed indexes, into result.response. Connect must succeed before any
 * command, and the property getters need StartUp or GetAllProperties to have filled the properties
 * map first.
 */
package com.solvitec.florian.ckeeper.utils;

import com.solvitec.florian.ckeeper.enums.CashBoxConstants;
import com.solvitec.florian.ckeeper.enums.SolviTecStates;
import com.solvitec.florian.ckeeper.enums.ConnTypes;
import com.solvitec.florian.ckeeper.enums.Languages;
import com.solvitec.florian.ckeeper.enums.LogicalDevice;
import com.solvitec.florian.ckeeper.enums.Property;
import com.solvitec.florian.ckeeper.enums.SmartDevice;
import com.solvitec.florian.ckeeper.exceptions.AlreadyRunningException;
import com.solvitec.florian.ckeeper.exceptions.NotRunningException;
import com.solvitec.florian.ckeeper.interfaces.CommandeResponseListener;
import com.solvitec.florian.ckeeper.interfaces.OnBarcodeRead;
import com.solvitec.florian.ckeeper.interfaces.OnBarcodeStore;
import com.solvitec.florian.ckeeper.interfaces.OnDisable;
import com.solvitec.florian.ckeeper.interfaces.OnLowLevel;
import com.solvitec.florian.ckeeper.interfaces.OnMaxCoinsWarning;
import com.solvitec.florian.ckeeper.interfaces.OnNoteHeldInBezel;
import com.solvitec.florian.ckeeper.interfaces.OnProcessInterrupted;
import com.solvitec.florian.ckeeper.interfaces.OnProtectedValueNote;
import com.solvitec.florian.ckeeper.interfaces.OnStateChanged;
import com.solvitec.florian.ckeeper.interfaces.OnValueIn;
import com.solvitec.florian.ckeeper.interfaces.OnValueOut;
import com.solvitec.florian.ckeeper.interfaces.OnValueToCashBox;
import com.solvitec.florian.ckeeper.interfaces.OnWarning;
import com.solvitec.florian.ckeeper.threads.ReceiverThread;
import com.solvitec.florian.ckeeper.threads.SenderThread;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * Extends Socket so that Disconnect can close the connection with super.close(), and implements
 * the response callback so that the threads created in Connect, which both receive this instance,
 * can hand replies back.
 */
public class CkSocket extends Socket implements CommandeResponseListener {

    /**
     * Guards result, responseParts, errorCode and errorDescription between the waiting caller in
     * sendCommand and the callback in onCommandResponse; both methods hold it while touching them.
     */
    public ReentrantLock lock;
    /**
     * Signalled by onCommandResponse once a reply is parsed; sendCommand waits on it for at most
     * one minute.
     */
    public Condition responseCondition;
    /**
     * Only the constructor assigns it here, to false; Connect stops waiting as soon as either
     * ready or error becomes true, and on error it tears the threads down instead of doing the
     * handshake.
     */
    public boolean error;
    /**
     * Holds -1 until Connect stores the caller's seed; the handshake adds it to the number in the
     * first reply, so a reply field of 1000 with seed 42 sends 1042 back.
     */
    public int securitySeed;
    /**
     * 0 after a successful reply, 1 after a one-minute timeout in sendCommand, otherwise the code
     * parsed from the third field of an error reply; every command's boolean outcome is the test
     * errorCode == 0.
     */
    public int errorCode;
    public String errorDescription;
    public String hostIp;
    public int hostPort;
    public int officePort;
    public SolviTecStates state;
    public ConnTypes connType;
    /**
     * Raw map keyed by Property and holding String values; it stays null until loadProperties
     * runs, so the getters below throw a NullPointerException if called before StartUp or
     * GetAllProperties has succeeded.
     */
    public HashMap properties;
    /**
     * Changed only by AlternateOperation, and only when its command succeeds.
     */
    public byte currentOperation;

    /**
     * Fields of the most recent reply, split on '|'; field 1 is the general return code, where "0"
     * means error, and each command reads its payload from field 2 onward at fixed positions.
     */
    public String[] responseParts;

    /**
     * Set to null at the start of every sendCommand and recreated by onCommandResponse, so a
     * CkResult returned by an earlier call keeps its old data, and after a timeout this field
     * stays null.
     */
    public CkResult result;

    /**
     * Created but never started here; Connect hands it to the SenderThread constructor and later
     * interrupts it and polls until it has finished.
     */
    public ReceiverThread receiverThread;
    public SenderThread senderThread;
    /**
     * Cleared by Connect before the sender starts; Connect spins in 1 ms steps until another
     * thread sets this or error.
     */
    public boolean ready;

    /**
     * Listener fields are assigned only through the setters further down; nothing in this class
     * invokes them.
     */
    public OnNoteHeldInBezel onNoteHeldInBezelListener;
    public OnStateChanged onStateChangedListener;
    public OnValueIn onValueInListener;
    public OnBarcodeRead onBarcodeReadListener;
    public OnValueToCashBox onValueToCashBox;
    public OnValueOut onValueOutListener;
    public OnMaxCoinsWarning onMaxCoinsWarning;
    public OnDisable onDisableListener;
    public OnBarcodeStore onBarcodeStoreListener;
    public OnProtectedValueNote onProtectedValueNote;
    public OnProcessInterrupted onProcessInterrupted;
    public OnLowLevel onLowLevelListener;
    public OnWarning onWarningListener;

    /**
     * Leaves the socket unconnected; Connect must run before any command, because sendCommand uses
     * senderThread, which is null until then.
     */
    public CkSocket(){
        super();
        lock = new ReentrantLock();
        responseCondition = lock.newCondition();

        error = false;
        securitySeed = -1;
        hostIp = null;
        hostPort = -1;
        state = SolviTecStates.Initial;
        result = new CkResult();
        // Pre-building an empty result means getResult returns an empty map, not null, before the
        // first command.
        result.response = new HashMap<String, String>();
        properties = null;
        currentOperation = 0;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //                                          C K E E P E R   M E T H O D S
    // -----------------------------------------------------------------------------------------------------------------

    public boolean AlternateOperation(byte operation){
        // A byte is appended as its decimal number, so operation 3 produces "$4|3#".
        String cmd = new StringBuilder(250).append("$4|").append(operation).append("#").toString();

        // The operation is remembered only once the device has accepted the command.
        if(this.sendCommand(cmd)) {
            currentOperation = operation;
            return true;
        }else{
            return false;
        }
    }

    public boolean AbortTimer(){
        // Commands without arguments go out as just "$<code>#".
        return this.sendCommand("$0#");
    }

    public boolean AcceptPending(){
        return this.sendCommand("$3#");
    }

    public boolean ActivateRefillMode() {
        return this.sendCommand("$67#");
    }

    public CkResult CheckLevels(){
        // Like the other CkResult methods, the fields are copied only on success; otherwise result
        // is returned as it stands, which is null after a timeout and an empty map after an error
        // reply.
        if(this.sendCommand("$5#")){
            result.response.put("LowLevelActive", responseParts[2]);
            result.response.put("HopperFull", responseParts[3]);
            result.response.put("CoinCashBoxState", responseParts[4]);
            result.response.put("NoteCashBoxState", responseParts[5]);
        }
        return result;
    }

    /**
     * The String parameter named result shadows the field, which is why the field is reached as
     * this.result in this method.
     */
    public CkResult CheckSmartFirmwareFile(String filename, SmartDevice device, String result, String dataSet){
        String cmd = new StringBuilder(250).append("$55|").append(filename).append("#").toString();

        if(sendCommand(cmd)){
            this.result.response.put("Device", responseParts[2]);
            this.result.response.put("FirmWareVersion", responseParts[3]);
            this.result.response.put("DataSet", responseParts[4]);
        }
        return this.result;
    }

    public boolean CleanBulk(boolean direction){
        // Booleans go out as 1 or 0, so true produces "$6|1#".
        String cmd = new StringBuilder(250).append("$6|").append(direction?1:0).append("#").toString();

        return this.sendCommand(cmd);
    }

    public boolean CloseAll(){
        return this.sendCommand("$7#");
    }

    /**
     * Validates the ports, starts the sender thread and waits for ready or error, then runs a
     * two-step handshake: it sends "$47#", adds securitySeed to field 1 of that reply and sends
     * the sum with "$57". It returns true only when field 1 of the second reply equals 5; any
     * other value disconnects.
     */
    public boolean Connect(String hostIp, int hostPort, int officePort, ConnTypes connectionType, int seed) throws IOException, InterruptedException {
        boolean toRet = false;

        // remember the address and the seed.
        this.hostIp = hostIp;
        // These are stored before the port checks, so a call rejected for bad ports still replaces
        // the remembered address and seed.
        this.securitySeed = seed;

        // if the connection port is not valid...
        if(hostPort<1 || hostPort>65535){
            // Valid ports are 1 to 65535 inclusive; 0 or 70000 return false before anything is
            // started.
            return false;
        }

        // if the office port is not valid...
        if(officePort<1 || officePort>65535) {
            return false;
        }

        // if the two ports are equal...
        if(hostPort == officePort){
            // The two ports must differ, so 5000 and 5000 are rejected.
            return false;
        }

        // remember the ports as well.
        this.hostPort = hostPort;
        // The ports are stored only after all three checks have passed.
        this.officePort = officePort;

        // load current connection type
        this.connType = connectionType;

        // otherwise check that all the data is in place.
        if(this.hostIp == null ||  this.hostPort == -1 || this.securitySeed == -1){
            // hostPort has already been checked and cannot be -1 here, so this fires only when
            // hostIp is null or the seed is -1.
            throw new IllegalStateException("You should set the address, the port and the password before initializing the connection");
        }

        // flag that we're still not ready to send and receive data.
        ready = false;

        //  Make sure that threads are not active already.
        if (senderThread!=null && receiverThread!=null && senderThread.isAlive() && receiverThread.isAlive()){
            // Throws only when both threads exist and both are alive; if either has died, new
            // instances replace both.
            throw new AlreadyRunningException();
        }

        // Instantiate the reception thread
        receiverThread = new ReceiverThread(this);

        // Instantiate and start the sending thread.
        senderThread = new SenderThread(this, receiverThread);
        // Only the sender is started here; the receiver instance is passed to it.
        senderThread.start();

        // wait for the thread to be ready or for an error to happen.
        while(!ready && !error){
            // wait for the concurrently initializing thread to finish.
            Thread.sleep(1);
        }

        // if no error occurred, perform the authentication handshake.
        if(!error){
            // if everything is ok, check communication procedure
            if (!sendCommand("$47#")) {
                // A failed first step, either an error reply or a timeout, returns false without
                // stopping the threads.
                return false;
            }

            // calculate session hash key...
            int hashResult = Integer.parseInt(responseParts[1]) + securitySeed;

            // send it for check...
            sendCommand(new StringBuilder(250).append("$57|").append(String.valueOf(hashResult)).append("#").toString());

            // a timeout leaves the connection as it is and returns false.
            if (errorCode != 1) {
                // if the check returns OK, then the connection completes.
                if (Integer.parseInt(responseParts[1]) != 5) {
                    // otherwise we have to disconnect.
                    Disconnect();
                }else{
                    // if everything is fine, then return true.
                    toRet = true;
                }
            }
        }else{
            // stop the receiver thread.

            // clear the instance for the sender thread.
            senderThread = null;

            // request to finalize and wait for it.
            receiverThread.interrupt();
            // After the interrupt, polls every 10 ms until the receiver thread has exited before
            // dropping the reference.
            while(receiverThread.isAlive()) {
                TimeUnit.MILLISECONDS.sleep(10);
            }

            // clear up the receiver instance.
            receiverThread = null;
        }

        // return the result to the caller.
        return toRet;
    }

    public boolean DiscardOperation(int operationID){
        // Sends the numeric ID as a decimal field, for example 17 gives "$52|17#".
        return this.sendCommand(new StringBuilder(250).append("$52|").append(operationID).append("#").toString());
    }

    /**
     * Needs both thread references to be set, or it throws NotRunningException; because both are
     * cleared on success, a second call throws. Only the receiver is interrupted and awaited.
     * Clearing the sender reference makes later sendCommand calls fail until Connect runs again.
     */
    public void Disconnect() throws IOException, InterruptedException {
        // only try to close-up if the thread is running.
        if (receiverThread!=null && senderThread!=null){

            // clear the instance for the sender thread.
            senderThread = null;

            // request to finalize and wait for it.
            receiverThread.interrupt();
            // Waits in 10 ms steps so the socket is closed only after the receiver thread has
            // finished.
            while(receiverThread.isAlive()) {
                TimeUnit.MILLISECONDS.sleep(10);
            }

            // clear up the receiver instance.
            receiverThread = null;

            // close the connection, as required.
            super.close();
        }else{
            throw new NotRunningException();
        }
    }

    public boolean Display(String first_line, String second_line, boolean blink){
        // Both text lines are appended unchanged between '|' separators, and blink goes out as 1
        // or 0, for example "$10|Hello|World|1#".
        String cmd = new StringBuilder(250).append("$10|").append(first_line).append("|")
                .append(second_line).append("|").append(blink?1:0).append("#").toString();

        return this.sendCommand(cmd);
    }

    /**
     * Overload without argument sends "$9#", while the boolean overload below sends "$9|1#" or
     * "$9|0#".
     */
    public Boolean Disable(){
        return this.sendCommand("$9#");
    }

    public boolean Disable(boolean option){
        String cmd = new StringBuilder(250).append("$9|").append(option?1:0).append("#").toString();

        return this.sendCommand(cmd);
    }

    public Boolean Enable(){
        return this.sendCommand("$14#");
    }

    public Boolean EmptyCashBox(CashBoxConstants cashBoxSide){
        // The side is sent as the constant's getValue().
        String cmd = new StringBuilder(250).append("$11|").append(cashBoxSide.getValue()).append("#").toString();
        return this.sendCommand(cmd);
    }

    public Boolean EmptyCashBoxEx(CashBoxConstants cashBoxSide, int denominationID){
        // Same command code 11 as EmptyCashBox, but the side is sent as the enum ordinal and
        // followed by the denomination ID.
        String cmd = new StringBuilder(250).append("$11|").append(cashBoxSide.ordinal())
                .append("|").append(denominationID).append("#").toString();

        return this.sendCommand(cmd);
    }

    public boolean EmptyDevice(CashBoxConstants deviceCode){
        // The device code is sent as the constant's getValue() under command code 12.
        return this.sendCommand(new StringBuilder(250).append("$12|").append(deviceCode.getValue()).append("#").toString());
    }

    public Boolean EmptyDeviceSpecific(String deviceCode, String deviceID){
        // Both arguments are inserted as given, for example "$13|A|2#".
        String cmd = new StringBuilder(250).append("$13|").append(deviceCode).append("|").append(deviceID).append("#").toString();
        return this.sendCommand(cmd);
    }

    public CkResult GetAllProperties(){
        // Success fills the properties cache from the reply through loadProperties, while
        // result.response stays empty.
        if(this.sendCommand("$66#")){
            this.loadProperties();
        }

        return result;
    }

    public CkResult GetBrokenCents(boolean cancelProcess){
        // Sends cancelProcess as 1 or 0 and reads the value from field 2.
        String cmd = new StringBuilder(250).append("$16|").append(cancelProcess?1:0).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Value", responseParts[2]);
        }
        return result;
    }

    public CkResult GetCCChange(String country){
        // Country is inserted as given; field 2 of the reply becomes "Change".
        String cmd = new StringBuilder(250).append("$77|").append(country).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Change", responseParts[2]);
        }
        return result;
    }

    public CkResult GetCCDenominations(String countryCode){
        // Coins and notes come from fields 2 and 3 of the reply.
        String cmd = new StringBuilder(250).append("$78|").append(countryCode).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Coins", responseParts[2]);
            result.response.put("Notes", responseParts[3]);
        }
        return result;
    }

    public CkResult GetCCDetails(String countryCode){
        // Decimals and multiplier come from fields 2 and 3.
        String cmd = new StringBuilder(250).append("$86|").append(countryCode).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Decimals", responseParts[2]);
            result.response.put("Multiplier", responseParts[3]);
        }

        return result;
    }

    public CkResult GetCashBoxLevel() {
        String cmd = "$17#";

        if (this.sendCommand(cmd)) {
            // Fields are read only if present: a 3- or 4-field reply stores CountryCode alone, and
            // Values and Levels need at least 5 fields.
            if (responseParts.length > 2) {
                result.response.put("CountryCode", responseParts[2]);
            }
            if (responseParts.length > 4) {
                result.response.put("Values", responseParts[3]);
                result.response.put("Levels", responseParts[4]);
            }
        }

        return result;
    }

    public CkResult GetCounters() {
        // Needs a reply of at least 4 fields; coin and note counters sit in fields 2 and 3.
        if(this.sendCommand("$24#")){
            result.response.put("CoinCounter", responseParts[2]);
            result.response.put("NoteCounter", responseParts[3]);
        }

        return result;
    }

    public CkResult GetCountryCodes(){
        if(this.sendCommand("$38#")){
            result.response.put("MainCC", responseParts[2]);
            // When the reply has no fourth field, OtherCC is stored as an empty string, so the key
            // is present after every successful call.
            if(responseParts.length > 3){
                result.response.put("OtherCC", responseParts[3]);
            }else{
                result.response.put("OtherCC", "");
            }
        }
        return result;
    }

    public CkResult GetCurrentLevel(String countryCode){
        // The country code is sent as given; field 2 holds the levels.
        String cmd = new StringBuilder(250).append("$19|").append(countryCode).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Levels", responseParts[2]);
        }

        return result;
    }

    public CkResult GetDevices() {
        // Field 2 of the reply is stored unchanged as the device list.
        if(this.sendCommand("$72#")){
            result.response.put("DeviceList", responseParts[2]);
        }

        return result;
    }

    public CkResult GetFirmwareVersion(LogicalDevice logicalDeviceID) {
        // The device is sent by its getIndex() value; DataSet is stored only when the reply has a
        // fourth field.
        String cmd = new StringBuilder(250).append("$54|").append(logicalDeviceID.getIndex()).append("#").toString();
        if(this.sendCommand(cmd)){
            result.response.put("FirmWareVersion", responseParts[2]);
            if(responseParts.length>3){
                result.response.put("DataSet", responseParts[3]);
            }
        }

        return result;
    }

    public CkResult GetInhibitState(String countryCode, String invertInhibits) {
        // Both arguments go out as strings in the order country code, then invert flag.
        String cmd = new StringBuilder(250).append("$21|").append(countryCode).append("|").append(invertInhibits).append("#").toString();

        if(this.sendCommand(cmd)){
            result.response.put("Inhibits", responseParts[2]);
        }

        return result;
    }

    public CkResult GetLastIn(int elementsRequested, boolean debugData){
        // Only Detail is required; CountryCode and AmountsOrDenom are added when fields 3 and 4
        // exist.
        String cmd = new StringBuilder(250).append("$76|").append(elementsRequested).append("|").append(debugData?1:0).append("#").toString();

        if(sendCommand(cmd)){
            result.response.put("Detail", responseParts[2]);
            if(responseParts.length>3){
                result.response.put("CountryCode", responseParts[3]);
            }
            if(responseParts.length>4){
                result.response.put("AmountsOrDenom", responseParts[4]);
            }
        }

        return result;
    }

    public CkResult GetLastLevels(int elementsRequested, boolean coin){
        // coin goes out as 1 or 0, and the reply must carry at least 5 fields, since fields 2 to 4
        // are read unconditionally.
        String cmd = new StringBuilder(250).append("$79|").append(elementsRequested).append("|").append(coin?1:0).append("#").toString();

        if(sendCommand(cmd)){
            result.response.put("Denoms", responseParts[2]);
            result.response.put("Qtys", responseParts[3]);
            result.response.put("CCs", responseParts[4]);
        }

        return result;
    }

    public CkResult GetLowLevelNotes(String denominations){
        // The denominations string is inserted as given under command code 8.
        String cmd = new StringBuilder(250).append("$8|").append(denominations).append("#").toString();

        sendCommand(cmd);

        if(sendCommand(cmd)){
            result.response.put("Levels", responseParts[2]);
        }

        return result;
    }

    public CkResult GetMaxLevel(String country){
        // Field 2 of the reply holds the maximum levels.
        String cmd = new StringBuilder(250).append("$23|").append(country).append("#").toString();

        if(sendCommand(cmd)){
            result.response.put("Levels", responseParts[2]);
        }

        return result;
    }

    public CkResult GetNetworkParams(){
        // Fields 2 to 11 are read unconditionally, so the reply must have at least 12 fields or an
        // ArrayIndexOutOfBoundsException is thrown.
        if(this.sendCommand("$82#")){
            result.response.put("Hostname", responseParts[2]);
            result.response.put("DHCPEnabled", responseParts[3]);
            result.response.put("IP", responseParts[4]);
            result.response.put("Gateway", responseParts[5]);
            result.response.put("Mask", responseParts[6]);
            result.response.put("DNS1", responseParts[7]);
            result.response.put("DNS2", responseParts[8]);
            result.response.put("MasterPort", responseParts[9]);
            result.response.put("OfficePort", responseParts[10]);
            result.response.put("Seed", responseParts[11]);
        }

        return result;
    }

    public CkResult GetUnikeId(){
        // The ID is copied as the raw string in field 2.
        if(this.sendCommand("$74#")){
            result.response.put("ID", responseParts[2]);
        }

        return result;
    }

    public Boolean Pay(int value, boolean detail){
        // value is appended in decimal and detail as 1 or 0, for example Pay(250, true) sends
        // "$29|250|1#".
        String cmd = new StringBuilder(250).append("$29|").append(value).append("|").append(detail?1:0).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean PaySpecific(String values, String countryCode, boolean detail){
        String cmd = new StringBuilder(250).append("$30|").append(values).append("|").append(countryCode).append("|").append(detail?1:0).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean PaySpecificEx(String values, String countryCode, boolean detail){
        // Same field layout as PaySpecific; only the command code, 87, differs.
        String cmd = new StringBuilder(250).append("$87|").append(values).append("|").append(countryCode).append("|").append(detail?1:0).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean RejectPending(){
        // Returns a boxed Boolean from sendCommand, as most methods here do.
        return sendCommand("$32#");
    }

    public Boolean Reset(){
        return sendCommand("$33#");
    }

    public Boolean ResetCounter(CashBoxConstants counterCode){
        // The counter is sent as the enum ordinal, so reordering CashBoxConstants changes what is
        // sent.
        String cmd = new StringBuilder(250).append("$26|").append(counterCode.ordinal()).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetCCChange(String countryCode, int value){
        // Country code and value are sent in that order.
        String cmd = new StringBuilder(250).append("$75|").append(countryCode).append("|").append(value).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetDateTime(Calendar calendar){
        // Calendar months count from 0, hence the +1: a March date reads 2 and is sent as 3.
        // HOUR_OF_DAY gives the 24-hour clock, so 3 pm goes out as 15.
        String cmd = new StringBuilder(250).append("$81|").append(calendar.get(Calendar.YEAR)).append("|")
                .append(calendar.get(Calendar.MONTH) + 1).append("|").append(calendar.get(Calendar.DAY_OF_MONTH))
                .append("|").append(calendar.get(Calendar.HOUR_OF_DAY)).append("|").append(calendar.get(Calendar.MINUTE))
                .append("|").append(calendar.get(Calendar.SECOND)).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetDisplayText(int messageType, String messageText){
        // Message type is sent in decimal, followed by the text as given.
        String cmd = new StringBuilder(250).append("$71|").append(messageType).append("|").append(messageText).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetInhibitState(String suffix, String selectionLevel, String inhibitLevel){
        // The three strings are joined in argument order under command code 36.
        String cmd = new StringBuilder(250).append("$36|").append(suffix).append("|").append(selectionLevel).append("|").append(inhibitLevel).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetLanguage(Languages codeLang){
        // The language is sent by its getIndex() value.
        String cmd = new StringBuilder(250).append("$70|").append(codeLang.getIndex()).append("#").toString();

        return sendCommand(cmd);
    }

    public boolean SetLogPath(String logFilename){
        // The filename is inserted unchanged.
        String cmd = new StringBuilder(250).append("$69|").append(logFilename).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetLowLevelNotes(String denomination, String levels){
        // Denomination and levels go out as the caller formatted them.
        String cmd = new StringBuilder(250).append("$27|").append(denomination).append("|").append(levels).append("#").toString();

        return sendCommand(cmd);
    }

    public Boolean SetMaxLevel(String denomination, String maxPieces){
        // Both values are sent as strings.
        String cmd = new StringBuilder(250).append("$35|").append(denomination).append("|").append(maxPieces).append("#").toString();

        return sendCommand(cmd);
    }

    /**
     * Sends all network settings in one command, with booleans as 1 or 0 and ports and seed in
     * decimal. A derived stamp is appended as the last field.
     */
    public boolean SetNetworkParams(String hostname, boolean dhcpEnabled, String ip, String gateway, String mask,
                                    String dns1, String dns2, int masterPort, int officePort, int seed) {
        // calculate timestamp for remote configuration
        Date currentTime = Calendar.getInstance().getTime();

        // scale the current time in milliseconds into the configuration stamp
        long tick = (currentTime.getTime() * 24 * 3600) / 2;

        // assemble and send the command.
        StringBuilder sb = new StringBuilder(250);
        // The stamp is the current epoch milliseconds times 24 times 3600 divided by 2, that is
        // times 43200; for example 1000 ms yields 43200000.
        sb.append("$83|");
        sb.append(hostname);
        sb.append("|");
        sb.append(dhcpEnabled ? 1 : 0);
        sb.append("|");
        sb.append(ip);
        sb.append("|");
        sb.append(gateway);
        sb.append("|");
        sb.append(mask);
        sb.append("|");
        sb.append(dns1);
        sb.append("|");
        sb.append(dns2);
        sb.append("|");
        sb.append(String.valueOf(masterPort));
        sb.append("|");
        sb.append(String.valueOf(officePort));
        sb.append("|");
        sb.append(String.valueOf(seed));
        sb.append("|");
        sb.append(String.valueOf(tick));
        sb.append("#");

        // send the command.
        return sendCommand(sb.toString());
    }

    public CkResult StartUp(int mode, int termID){
        // On success the reply carries the full property list, which loadProperties reads from
        // fields 2 to 23, so it must have at least 24 fields.
        String cmd = new StringBuilder(250).append("$39|").append(mode).append("|").append(termID).append("#").toString();

        if(sendCommand(cmd)){
            this.loadProperties();
        }
        return result;
    }

    public CkResult TargetValue(int requiredValue){
        // The required value is sent in decimal, and the reply's field 2 is stored as "Value".
        if(sendCommand(new StringBuilder(250).append("$51|").append(requiredValue).append("#").toString())){
            result.response.put("Value", responseParts[2]);
        }
        return result;
    }

    public Byte getCurrentOperation(){
        // The byte field is autoboxed into a Byte.
        return currentOperation;
    }

    public boolean ForceCoinLevel(int channel, int value, boolean status){
        // Built by concatenation but in the same format, for example channel 2, value 50, status
        // true gives "$15|2|50|1#".
        final String cmd = "$15|" + channel + "|" + value + "|" + (status?1:0) + "#";
        return sendCommand(cmd);
    }

    public Boolean Terminate(){
        // Terminate and Totalize, like the other commands, depend on a running sender thread.
        return this.sendCommand("$48#");
    }

    public Boolean Totalize(int payoutValue, boolean forcePayout){
        StringBuilder sBuilder = new StringBuilder(250);
        // forcePayout goes out as 1 or 0 after the payout value.
        String cmd = sBuilder.append("$42|").append(payoutValue).append("|").append(forcePayout ? 1 : 0).append("#").toString();
        return sendCommand(cmd);
    }

    public Boolean UpdateSmartFirmware(String firmwareFilename, SmartDevice device){
        // The device is appended through the enum's toString().
        String cmd = new StringBuilder(250).append("$56|").append(firmwareFilename).append("|").append(device).append("#").toString();

        return sendCommand(cmd);
    }

    public CkResult ValueIn(int value){
        String cmd = new StringBuilder(250).append("$43|").append(Integer.toString(value)).append("#").toString();
        // The boolean outcome is not used; the test on errorCode below is the same condition
        // sendCommand returns.
        sendCommand(cmd);

        if(errorCode == 0)
            result.response.put("Value", responseParts[2]);

        return result;
    }

    public CkResult ValueOut(){
        // Field 2 of the reply is stored as "Value".
        if(this.sendCommand("$44#")){
            result.response.put("Value", responseParts[2]);
        }
        return result;
    }

    public CkResult ValueToCashBox(){
        // Same reply shape as ValueOut: field 2 becomes "Value".
        if(this.sendCommand("$45#")){
            result.response.put("Value", responseParts[2]);
        }
        return result;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //                                     P A R A M E T E R   A C C E S S   M E T H O D S
    // -----------------------------------------------------------------------------------------------------------------
    public String getCoinsLowLevel(){
        // Each getter casts the cached value to String; it returns null if the key was never
        // loaded.
        return (String) properties.get(Property.COINS_LOW_LEVEL);
    }

    public void setCoinsLowLevel(String value) {
        // Each setter sends the value to the device first, through storeProperty, and updates the
        // local cache only if that succeeds.
        this.storeProperty(Property.COINS_LOW_LEVEL, value);
    }

    public String getCoinCashBoxDetect(){
        return (String) properties.get(Property.COIN_CASHBOX_DETECT);
    }

    public void setCoinCashBoxDetect(String value) {
        this.storeProperty(Property.COIN_CASHBOX_DETECT, value);
    }

    public String getNLPStartValue(){
        return (String) properties.get(Property.NLP_START_VALUE);
    }

    public void setNLPStartValue(String value) {
        this.storeProperty(Property.NLP_START_VALUE, value);
    }

    public String getNLPPercentValue(){
        return (String) properties.get(Property.NLP_PERCENT_VALUE);
    }

    public void setNLPPercentValue(String value) {
        this.storeProperty(Property.NLP_PERCENT_VALUE, value);
    }

    public String getNLPAutoProtect(){
        return (String) properties.get(Property.NLP_AUTO_PROTECT);
    }

    public void setNLPAutoProtect(String value) {
        this.storeProperty(Property.NLP_AUTO_PROTECT, value);
    }

    public String getBCMaxCoins(){
        return (String) properties.get(Property.BC_MAX_COINS);
    }

    public void setBCMaxCoins(String value) {
        this.storeProperty(Property.BC_MAX_COINS, value);
    }

    public String getBCMinValue(){
        return (String) properties.get(Property.BC_MIN_VALUE);
    }

    public void setBCMinValue(String value) {
        this.storeProperty(Property.BC_MIN_VALUE, value);
    }

    public String getMaxPayout(){
        return (String) properties.get(Property.MAX_PAYOUT);
    }

    public void setMaxPayout(String value) {
        this.storeProperty(Property.MAX_PAYOUT, value);
    }

    public String getMinFastIn(){
        return (String) properties.get(Property.MIN_FAST_IN);
    }

    public void setMinFastIn(String value) {
        this.storeProperty(Property.MIN_FAST_IN, value);
    }

    public String getLightTime(){
        return (String) properties.get(Property.LIGHT_TIME);
    }

    public void setLightTime(String value) {
        this.storeProperty(Property.LIGHT_TIME, value);
    }

    public String getDeviceType(){
        return (String) properties.get(Property.DEVICE_TYPE);
    }

    public void setDeviceType(String value) {
        this.storeProperty(Property.DEVICE_TYPE, value);
    }

    public String getMaxCoins(){
        return (String) properties.get(Property.MAX_COINS);
    }

    public void setMaxCoins(String value) {
        this.storeProperty(Property.MAX_COINS, value);
    }

    public String getRejectIfClosed(){
        return (String) properties.get(Property.REJECT_IF_CLOSED);
    }

    public void setRejectIfClosed(String value) {
        this.storeProperty(Property.REJECT_IF_CLOSED, value);
    }

    public String getNoteLevelProtection(){
        return (String) properties.get(Property.NOTE_LEVEL_PROTECTION);
    }

    public void setNoteLevelProtection(String value) {
        this.storeProperty(Property.NOTE_LEVEL_PROTECTION, value);
    }

    public String getLogDisable(){
        return (String) properties.get(Property.LOG_DISABLE);
    }

    public void setLogDisable(String value) {
        this.storeProperty(Property.LOG_DISABLE, value);
    }

    public String getCancelLowLevel(){
        return (String) properties.get(Property.CANCEL_LOW_LEVEL);
    }

    public void setCancelLowLevel(String value) {
        this.storeProperty(Property.CANCEL_LOW_LEVEL, value);
    }

    public String getCancelValueEvents(){
        return (String) properties.get(Property.CANCEL_VALUE_EVENT);
    }

    public void setCancelValueEvents(String value) {
        this.storeProperty(Property.CANCEL_VALUE_EVENT, value);
    }

    public String getDisableAutotext(){
        return (String) properties.get(Property.DISABLE_AUTOTEXT);
    }

    public void setDisableAutotext(String value) {
        this.storeProperty(Property.DISABLE_AUTOTEXT, value);
    }

    public String getPayoutInterval(){
        return (String) properties.get(Property.PAYOUT_INTERVAL);
    }

    public void setPayoutInterval(String value) {
        this.storeProperty(Property.PAYOUT_INTERVAL, value);
    }

    public String getConfigID(){
        return (String) properties.get(Property.CONFIG_ID);
    }

    public void setConfigID(String value) {
        this.storeProperty(Property.CONFIG_ID, value);
    }

    public String getCriticalBehavior(){
        return (String) properties.get(Property.CRITICAL_BEHAVIOR);
    }

    public void setCriticalBehavior(String value) {
        this.storeProperty(Property.CRITICAL_BEHAVIOR, value);
    }

    public String getBarCodeLength(){
        return (String) properties.get(Property.BARCODE_LENGTH);
    }

    public void setBarCodeLength(String value) {
        this.storeProperty(Property.BARCODE_LENGTH, value);
    }

    // -----------------------------------------------------------------------------------------------------------------
    //                                         U T I L I T Y   M E T H O D S
    // -----------------------------------------------------------------------------------------------------------------
    public final void loadProperties(){
        // The map is created once and then reused, so each call overwrites the same 22 keys
        // instead of replacing the map.
        if(properties == null){
            this.properties = new HashMap<>();
        }

        // The order here must match the reply layout: fields 2 to 23 map one-to-one onto
        // properties, so, for example, field 12 becomes MAX_PAYOUT.
        properties.put(Property.BC_MAX_COINS, responseParts[2]);
        properties.put(Property.BC_MIN_VALUE, responseParts[3]);

        properties.put(Property.CANCEL_LOW_LEVEL, responseParts[4]);
        properties.put(Property.CANCEL_VALUE_EVENT, responseParts[5]);
        properties.put(Property.CONFIG_ID, responseParts[6]);
        properties.put(Property.COIN_CASHBOX_DETECT, responseParts[7]);
        properties.put(Property.DISABLE_AUTOTEXT, responseParts[8]);

        properties.put(Property.LIGHT_TIME, responseParts[9]);
        properties.put(Property.LOG_DISABLE, responseParts[10]);
        properties.put(Property.MAX_COINS, responseParts[11]);
        properties.put(Property.MAX_PAYOUT, responseParts[12]);

        properties.put(Property.MIN_FAST_IN, responseParts[13]);
        properties.put(Property.NLP_AUTO_PROTECT, responseParts[14]);
        properties.put(Property.NLP_PERCENT_VALUE, responseParts[15]);
        properties.put(Property.NLP_START_VALUE, responseParts[16]);
        properties.put(Property.NOTE_LEVEL_PROTECTION, responseParts[17]);

        properties.put(Property.PAYOUT_INTERVAL, responseParts[18]);
        properties.put(Property.REJECT_IF_CLOSED, responseParts[19]);
        properties.put(Property.COINS_LOW_LEVEL, responseParts[20]);
        properties.put(Property.DEVICE_TYPE, responseParts[21]);

        properties.put(Property.BARCODE_LENGTH, responseParts[22]);
        properties.put(Property.CRITICAL_BEHAVIOR, responseParts[23]);
    }

    /**
     * Sends the specified command.
     * @param cmd String cmd The command
     * @return Boolean true if everything went well, false otherwise.
     */
    public final Boolean sendCommand(final String cmd){
        // Use a lock to insure cmd is send properly
        lock.lock();
        // awaitNanos releases the lock while waiting, which is what lets onCommandResponse acquire
        // it and deliver the reply.
        try {
            // clear up any previously gathered result
            result = null;

            // send the command to SenderThread
            senderThread.sendRequestToCk(cmd);

            // handle timeout settings
            long nanos = TimeUnit.MINUTES.toNanos(1);

            // wait for a response from the thread OR for the interrupt signal or a timeout to occur.
            for (; ; ) {
                // The loop repeats after spurious or early wakeups until a reply has arrived or
                // the time runs out.
                if (result != null)
                    break;
                // awaitNanos returns the time still left, so a wakeup after 20 seconds continues
                // waiting with about 40 seconds.
                nanos = responseCondition.awaitNanos(nanos);
                // Zero or less means the full minute has passed with no reply.
                if(nanos <= 0)
                    break;
            }

            // set a timeout error in case of such result.
            if(result == null){
                // Code 1 marks the timeout; Connect checks for exactly this value after the second
                // handshake step.
                errorCode = 1;
                errorDescription = "Timeout";
            }
        } catch (InterruptedException e) {
            // An interruption is printed and not rethrown.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // The Boolean mirrors errorCode, which the callback set to 0 or to the reply's error code.
        return (errorCode == 0);
    }

    public final void storeProperty(Property property, final String value){

        // The property goes out as its enum ordinal, so a property with ordinal 3 and value "10"
        // yields "$60|3|10#"; reordering Property changes what the device receives.
        String cmd = new StringBuilder(250).append("$60|").append(property.ordinal()).append("|").append(value).append("#").toString();

        if(this.sendCommand(cmd)){
            // The cache is updated only after the device accepted the value, and it must already
            // exist.
            properties.put(property, value);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //                                          CommandeResponseListener Interface
    // -----------------------------------------------------------------------------------------------------------------
    /**
     * Callback function which is invoked every time a response that is not an event has been received.
     * It is to be invoked by the Threads that perform the actual reading from the socket.
     */
    @Override
    public void onCommandResponse(String cmd){
        lock.lock();
        // split takes a regular expression in which a bare '|' would match the empty string
        // between characters, so Pattern.quote makes it split on the literal bar.
        try {
            // split up string and remember the result command.
            responseParts = cmd.split(Pattern.quote("|"));

            // initialize the "result" object when it was cleared.
            if(result == null){
                // A fresh object is built whenever sendCommand has cleared the field, so results
                // already handed to callers are not touched.
                result = new CkResult();
            }

            // set up the response dictionary if needed
            if(result.response==null)
                result.response = new HashMap<String, String>();
            else
                result.response.clear();

            // reset internal state.
            errorCode = 0;
            // Any reply whose field 1 is not "0" counts as success, with code 0 and an empty
            // description.
            errorDescription = "";

            // a general return code of "0" signals an error
            if(responseParts[1].equals("0")){
                // if we have an error, parse and store retCode & description.
                errorCode = Integer.parseInt(responseParts[2]);
                // For an error reply, field 2 must parse as an int and field 3 must exist; for
                // example fields "0", "12" and "Busy" at positions 1 to 3 give errorCode 12 and
                // description "Busy".
                errorDescription = responseParts[3];
            }

            // wake up the thread waiting for the response.
            responseCondition.signal();
        }finally {
            // signal wakes a single thread waiting in sendCommand once the lock is released here.
            lock.unlock();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //                                      E V E N T   L I S T E N E R   M E T H O D S
    // -----------------------------------------------------------------------------------------------------------------
    public void setOnNoteHeldInBezelListener(OnNoteHeldInBezel listener){
        // Each setter replaces any previously set listener, and passing null clears it.
        this.onNoteHeldInBezelListener = listener;
    }
    public void setOnStateChangedListener(OnStateChanged listener) {
        this.onStateChangedListener = listener;
    }
    public void setOnValueInListener(OnValueIn listener) {
        this.onValueInListener = listener;
    }
    public void setOnBarcodeReadListener(OnBarcodeRead listener) {
        this.onBarcodeReadListener = listener;
    }
    public void setOnValueToCashBox(OnValueToCashBox listener) {
        this.onValueToCashBox = listener;
    }
    public void setOnValueOutListener(OnValueOut listener) {
        this.onValueOutListener = listener;
    }
    public void setOnMaxCoinsWarning(OnMaxCoinsWarning listener) {
        this.onMaxCoinsWarning = listener;
    }
    public void setOnDisableListener(OnDisable listener) {
        this.onDisableListener = listener;
    }
    public void setOnBarcodeStoredListener(OnBarcodeStore listener) {
        this.onBarcodeStoreListener = listener;
    }
    public void setOnProtectedValueNote(OnProtectedValueNote listener) {
        this.onProtectedValueNote = listener;
    }
    public void setOnProcessInterrupted(OnProcessInterrupted listener){
        this.onProcessInterrupted = listener;
    }
    public void setOnLowLevelListener(OnLowLevel listener) {
        this.onLowLevelListener = listener;
    }
    public void setOnWarningListener(OnWarning listener) { this.onWarningListener = listener; }

    // -----------------------------------------------------------------------------------------------------------------
    //                                        U T I L I T Y   A C C E S S   M E T H O D S
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Returns the address of the SolviTec to which the client is connected.
     * @return The ip address of the SolviTec
     */
    public String HostIP(){
        // Returns the address stored by the last Connect call, even one that returned false.
        return hostIp;
    }

    /**
     * Returns the value of the hostPort the SolviTec is listening on.
     * @return The port number as an Integer.
     */
    public int HostPort(){
        // Stays -1 until Connect has accepted valid ports.
        return hostPort;
    }

    public int OfficePort() { return officePort; }

    /**
     * Returns the seed to be used to calculate keys for the requested connection.
     * @return The device's security seed.
     */
    public int SecuritySeed(){
        // -1 until Connect has stored a seed.
        return securitySeed;
    }

    /**
     * Returns the code of the last error that occurred.
     * @return The error code.
     */
    public int ErrorCode(){
        // Reflects the last command that completed, or 1 after a timeout.
        return errorCode;
    }

    /**
     * Returns a description of the last error that occurred.
     * @return The error description.
     */
    public String ErrorDescription(){
        return errorDescription;
    }

    /**
     * Returns the enumerable value describing the FSM state currently maintained by the socket.
     * @return The SolviTec state enumerable value.
     */
    public byte state(){
        // Returns the state's ordinal as a byte, so the value depends on the declaration order of
        // the states enum.
        return (byte)state.ordinal();
    }

    /**
     * Returns the type of the connection in use, as requested in the last invocation of Connect().
     * @return The connection kind.
     */
    public ConnTypes ConnectionType(){
        return connType;
    }

    /**
     * Same values as ErrorCode() and ErrorDescription(), under getter-style names.
     */
    public int getError_Code() {return errorCode;}

    public String getError_Description() {return errorDescription;}

    /**
     * Null after a timeout, since sendCommand clears the field before waiting.
     */
    public CkResult getResult() {return result;}

    public boolean DiscardPayOperation() {
        // Like the other argument-free commands, it sends only the code.
        return this.sendCommand("$68#");
    }
}
