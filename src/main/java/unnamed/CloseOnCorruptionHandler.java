/*
 * Handles SQLite corruption reports only by closing the database; it deletes nothing.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public final class CloseOnCorruptionHandler implements DatabaseErrorHandler {
    @Override
    public final void onCorruption(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.close();
    }
}
