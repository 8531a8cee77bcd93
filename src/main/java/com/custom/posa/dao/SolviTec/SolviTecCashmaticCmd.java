package com.custom.posa.dao.SolviTec;

public class SolviTecCashmaticCmd {

    /*
     * Mnemonic : LOGIN = "api/user/Login"
     * Method   : POST
     * Params   : username, password
     * Return   : TokenID
     * */
    public static final String LOGIN = "api/user/Login";

    /*
     * Mnemonic : RENEW_TOKEN = "api/user/RenewToken"
     * Method   : POST
     * Params   : tokenID
     * Return   : New TokenID
     * */
    public static final String RENEW_TOKEN = "api/user/RenewToken";

    /*
     * Mnemonic : START_WITHDRAWAL = "api/transaction/StartWithdrawal"
     * Method   : POST
     * Params   : amount
     * Return   :
     * Note     : Start a new transaction with the target amount to be paid out
     * */
    public static final String START_WITHDRAWAL = "api/transaction/StartWithdrawal";

    /*
     * Mnemonic : START_REFILL = "api/transaction/StartRefill"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction with the target amount to be paid in
     * */
    public static final String START_REFILL = "api/transaction/StartRefill";

    /*
     * Mnemonic : STOP_REFILL = "api/transaction/StopRefill"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Stop processing the items that have not yet been counted from the input charger and then leave the transaction
     While staying in the transaction (processing is stopped), the token should be renewed
     to avoid timeout for the stop operation, user should poll for the result at least
     each StatusTimeout/2 seconds.
     To finish the transaction call the method: GetActiveTransaction
     * */
    public static final String STOP_REFILL = "api/transaction/StopRefill";

    /*
     * Mnemonic : START_EMPTY_ALL = "api/transaction/StartEmptyAll"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction with the target to empty the cashbox of each denomination until 100 Coins,
                30 Notes and 0 Recycle Coins/Notes
     * */
    public static final String START_EMPTY_ALL = "api/transaction/StartEmptyAll";

    /*
     * Mnemonic : START_EMPTY_CASHBOX_ALL = "api/transaction/StartEmptyCashboxAll"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction to move each denomination in the input charger until 100 Coins, 30 Notes and
                0 Recycle Coins/Notes.
     * */
    public static final String START_EMPTY_CASHBOX_ALL = "api/transaction/StartEmptyCashboxAll";

    /*
     * Mnemonic : START_EMPTY_CASHBOX_COINS = "api/transaction/StartEmptyCashboxCoins"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction to move each coin denomination in the input charger until 100 Coins
     * */
    public static final String START_EMPTY_CASHBOX_COINS = "api/transaction/StartEmptyCashboxCoins";

    /*
     * Mnemonic : START_EMPTY_CASHBOX_NOTES = "api/transaction/StartEmptyCashboxNotes"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction to move each notes denomination in the input charger until 30 Notes
     * */
    public static final String START_EMPTY_CASHBOX_NOTES = "api/transaction/StartEmptyCashboxNotes";

    /*
     * Mnemonic : START_PAYMENT = "api/transaction/StartPayment"
     * Method   : POST
     * Params   : amount
     * Return   :
     * Note     : Start a new transaction with the target amount to be paid in
     * */
    public static final String START_PAYMENT = "api/transaction/StartPayment";

    /*
     * Mnemonic : CANCEL_PAYMENT = "api/transaction/CancelPayment"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Cancel the transaction returning the payment input
     * */
    public static final String CANCEL_PAYMENT = "api/transaction/CancelPayment";

    /*
     * Mnemonic : START_FLOAT_ALL = "api/transaction/StartFloatAll"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Start a new transaction with the target to order the modules accepting a single note for every
                denomination and allowed coins for a total of 100, then to move these notes in the OUTPUT
                charger.
     * */
    public static final String START_FLOAT_ALL = "api/transaction/StartFloatAll";

    /*
     * Mnemonic : ALL_LEVELS = "api/device/AllLevels"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Get Notes and Coins levels
     * */
    public static final String ALL_LEVELS = "api/device/AllLevels";

    /*
     * Mnemonic : ACTIVE_TRANSACTION = "api/device/ActiveTransaction"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Return current transaction status
     * */
    public static final String ACTIVE_TRANSACTION = "api/device/ActiveTransaction";

    /*
     * Mnemonic : LAST_TRANSACTION = "api/device/LastTransaction"
     * Method   : POST
     * Params   :
     * Return   :
     * Note     : Return last completed transaction status
     * */
    public static final String LAST_TRANSACTION = "api/device/LastTransaction";


    /**
     * Response codes lie in 0xF0..0xF7, above 0x7F, so IntegerToByte turns them into negative
     * bytes, e.g. 0xF0 becomes -16. ByteToInteger maps them back.
     */
    public static final char RESP_WRONG_NO_PARAMETERS = 0xF3;
    public static final char RESP_UNKNOWN = 0xF2;
    public static final char RESP_COMMAND_CANNOT_BE_PROCESSED = 0xF5;
    public static final char RESP_OK = 0xF0;
    public static final char RESP_PARAMETER_OUT_OF_RANGE = 0xF4;
    public static final char RESP_RESPONSE_CHECKSUM_ERROR = 0xF7;

    /**
     * ASCII control values 0x02 and 0x03. They sit below every command and response code here.
     */
    public static final char STX = 0x02;
    public static final char ETX = 0x03;
    /**
     * Command codes lie in 0x21..0x40, below 0x80, so IntegerToByte leaves them unchanged. No two
     * commands share a value, and a new one must not reuse a code.
     */
    public static final char CMD_SYNC = 0x21;
    public static final char CMD_START_TRANSACTION = 0x22;
    /**
     * 0x40 is outside the 0x21..0x39 block that the other commands use.
     */
    public static final char CMD_COMMIT_TRANSACTION = 0x40;
    public static final char CMD_CANCEL_TRANSACTION = 0x23;
    public static final char CMD_TRANSACTION_STATUS = 0x2C;
    public static final char CMD_STOP_REFIL = 0x25;
    public static final char CMD_START_REFIL = 0x24;
    public static final char CMD_COIN_PARTIAL_WITHDRAWAL = 0x27;
    public static final char CMD_COIN_TOTAL_WITHDRAWAL = 0x28;
    public static final char CMD_NOTE_PARTIAL_TRANSFER = 0x29;
    public static final char CMD_NOTE_TOTAL_TRANSFER = 0x2A;
    public static final char CMD_NOTE_TOTAL_WITHDRAWAL = 0x2B;
    public static final char CMD_START_WITHDRAWAL = 0x26;
    public static final char CMD_SET_TCP_KEY = 0x38;
    /**
     * Set/get pairs are adjacent: each set code is even and its get code is the next value, e.g.
     * 0x30/0x31 and 0x34/0x35.
     */
    public static final char CMD_SET_COINS_FLOAT_LEVEL = 0x30;
    public static final char CMD_GET_COINS_FLOAT_LEVEL = 0x31;
    public static final char CMD_SET_NOTES_FLOAT_LEVEL = 0x32;
    public static final char CMD_GET_NOTES_FLOAT_LEVEL = 0x33;
    public static final char CMD_SET_NOTES_MAX_LEVEL = 0x34;
    public static final char CMD_GET_NOTES_MAX_LEVEL = 0x35;
    /**
     * Level queries run 0x2D coins, 0x2E notes, 0x2f CMD_GET_STAKER_LEVEL, just below the
     * float-level block at 0x30.
     */
    public static final char CMD_GET_STAKER_LEVEL = 0x2f;
    public static final char CMD_GET_NOTES_LEVEL = 0x2e;
    public static final char CMD_GET_COINS_LEVEL = 0x2d;
    public static final char CMD_START_WITHDRAWAL_BY_DENOMINATION = 0x39;

    
}
