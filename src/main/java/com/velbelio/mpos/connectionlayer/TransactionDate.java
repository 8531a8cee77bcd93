package com.velbelio.mpos.connectionlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local date and time, taken when the object is created, in the formats of the POS messages:
 * date yyyyMMdd (as "20" + the POS's yyMMdd), time HHmmss.
 */
public class TransactionDate {

    public final String messageDate;
    public final String messageTime;

    public TransactionDate() {
        Date now = new Date();
        messageDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        messageTime = new SimpleDateFormat("HHmmss", Locale.US).format(now);
    }

    public String getMessageDate() {
        return messageDate;
    }

    public String getMessageTime() {
        return messageTime;
    }
}
