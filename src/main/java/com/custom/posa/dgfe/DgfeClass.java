/*
 * Keeps the fiscal journal in a SQLite file at /DGFE/Journal.db on the external SD card, creating
 * the file and its tables on first use. ScriviDgfe appends one Journal row per escape-sequence
 * line of a ticket, numbering rows within a closure from getMaxItemNum. stampaDgfe rebuilds the
 * escape text for a date range by joining the EscItem values. When the card is missing or not
 * writable, database stays null and writes are skipped.
 */
package com.custom.posa.dgfe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.custom.posa.BackupManager;
import com.custom.posa.StaticState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class DgfeClass {

    public String dgfeFolder = "/DGFE/";
    public String dbFileName = "Journal.db";
    public SQLiteDatabase database;
    public File externalDir;

    public DgfeClass() {
        if (isExternalStorageReady()) {
            File dir = new File(externalDir.getAbsolutePath() + dgfeFolder);
            if (!dir.exists())
                dir.mkdirs();
            try {
                // Opening without the create flag fails when the file does not exist yet; the
                // catch then creates the file and its tables.
                database = SQLiteDatabase.openDatabase(dir.getAbsolutePath() + "/" + dbFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                database = SQLiteDatabase.openOrCreateDatabase(dir.getAbsolutePath() + "/" + dbFileName, null, new JournalCorruptionHandler());

                //creo le tabelle
                final String table = "  CREATE TABLE Journal ( ClosureNum INTEGER, TicketNum INTEGER, ItemNum INTEGER, Date DATE, Time TIME,Item BLOB, EscItem BLOB, PRIMARY KEY (ClosureNum, TicketNum, ItemNum) ); ";
                final String table2 = "   CREATE TABLE _Custom ( Id INTEGER, Value INTEGER, PRIMARY KEY (Id) );";

                database.execSQL(table);
                database.execSQL(table2);
            }
        }
    }

    /**
     * Splits both texts on newlines and writes one row per escape line. With escItems "A\nB" and
     * items "x", two rows are written and the second has no Item. Extra item lines beyond the
     * escape lines are dropped. Returns false only when an exception is thrown; when storage is
     * not ready, nothing is written and the result is true.
     */
    public boolean ScriviDgfe(int closureNum, int ticketNum, Date data, String escItems, String items) {
        if (isExternalStorageReady()) {
            try {

                String[] esc = escItems.split("\n");
                String[] its = items.split("\n");

                int itemNum = getMaxItemNum(closureNum);

                for (int i = 0; i < esc.length; i++) {
                    ContentValues newValues = new ContentValues();
                    newValues.put("ClosureNum", closureNum);
                    newValues.put("TicketNum", ticketNum);
                    // Numbering continues from the current maximum for this closure and increases
                    // by one per row.
                    newValues.put("ItemNum", itemNum++);
                    newValues.put("Date", new SimpleDateFormat("yyyyMMdd").format(data));
                    newValues.put("Time", new SimpleDateFormat("HHmm").format(data));
                    if (i < its.length)
                        newValues.put("Item", its[i]);
                    // The newline removed by split is added back, so stampaDgfe can join EscItem
                    // values into the original multi-line text.
                    newValues.put("EscItem", new StringBuilder().append(esc[i]).append("\n").toString());

                    database.insert("Journal", null, newValues);
                }
            } catch (Exception ex) {
                return false;
            }
        }

        return true;
    }

    public final int getMaxItemNum(int closureNum) {
        int result = 0;
        String sql = "select max(ItemNum) from Journal where ClosureNum=" + closureNum + "";
        Cursor cursor = database.rawQuery(sql, null);
        // The max aggregate always yields one row; for a closure with no rows its value is NULL.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            result = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public final boolean isExternalStorageReady() {
        boolean result = false;

        // Also refreshes externalDir, which the constructor reads right after this call.
        externalDir = BackupManager.ExternalStorage.getAllStorageLocations().get("externalSdCard");

        if (externalDir != null && externalDir.exists() && externalDir.canWrite()) {
            result = true;
        }

        return result;
    }

    /**
     * Builds "yyyyMMdd HH:mm" strings: %tF gives yyyy-MM-dd, %tR gives HH:mm, and the dashes are
     * removed afterwards.
     */
    public String[] getStatRangeDateTimeParams(Calendar c1, Calendar c2) {
        Formatter formatter1 = new Formatter();
        String date1 = formatter1.format("%tF", c1).toString() + " ";
        formatter1.close();
        date1 = date1 + new Formatter().format("%tR", c1).toString();
        Formatter formatter2 = new Formatter();
        String date2 = formatter2.format("%tF", c2).toString() + " ";
        formatter2.close();
        date2 = date2 + new Formatter().format("%tR", c2).toString();
        date1 = date1.replace("-", "");
        date2 = date2.replace("-", "");
        return new String[]{date1,
                date2};
    }

    public String[] getStatRangeParams(Calendar c1, Calendar c2) {
        String date1 = new SimpleDateFormat("yyyyMMdd").format(c1.getTime()).toString();
        String date2 = new SimpleDateFormat("yyyyMMdd").format(c2.getTime()).toString();

        return new String[]{date1,
                date2};
    }

    public String stampaDgfe(Calendar c1, Calendar c2) {

        String res = "";

        String query = "SELECT escitem FROM  ";
        query += "   journal" + " ";
        query += "WHERE Date>=substr(@da,1,8) AND Date<=substr(@a,1,8) ";


        Cursor cursor = database.rawQuery(query,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(c1, c2) : getStatRangeParams(c1, c2));

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            res += cursor.getString(0);
            cursor.moveToNext();
        }


        if (!cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    public void close(){
        // database is null when storage was not ready at construction.
        if (database != null)
            database.close();
    }
}
