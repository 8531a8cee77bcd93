package com.custom.posa.dgfe;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * On corruption the connection is just closed, leaving the file in place.
 */
class JournalCorruptionHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        dbObj.close();
    }
}
