/*
 * Tests the transactions, client-contexts and inventory selection, content-values and cursor
 * helpers against OrdersProvider, a local provider backed by an in-memory SQLite database. The
 * provider takes each URI's last path segment as the table name and passes the caller's selection
 * text and arguments straight to SQLite, so the tests check the SQL the selection builders
 * produce. The first test inserts three transactions, then queries and updates them by selection.
 * The second writes text business and store ids and selects rows by them, giving each authority
 * its own fresh provider.
 */
package co.belvino.os.contentproviders.orders.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.clientcontexts.ClientcontextsContentValues;
import co.belvino.os.contentproviders.orders.clientcontexts.ClientcontextsCursor;
import co.belvino.os.contentproviders.orders.clientcontexts.ClientcontextsSelection;
import co.belvino.os.contentproviders.products.inventory.InventoryColumns;
import co.belvino.os.contentproviders.products.inventory.InventoryContentValues;
import co.belvino.os.contentproviders.products.inventory.InventoryCursor;
import co.belvino.os.contentproviders.products.inventory.InventorySelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SmartPOS orders contract writes transactions and reads them back through selections
 * that the provider runs as real SQL (selection text plus arguments).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsSelectionTest {

    /** Stands in for the OS orders and products providers: SQLite tables, queried with the caller's selection. */
    public static class OrdersProvider extends ContentProvider {
        /**
         * Created in onCreate, so every provider instance the test builds starts with its own
         * empty tables.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path opens an in-memory database; its column names are the ones the helpers
            // write and select on, and _id is assigned on insert.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE transactions (_id INTEGER PRIMARY KEY, transactionid TEXT, action TEXT, status TEXT, customeruserid INTEGER)");
            db.execSQL("CREATE TABLE clientcontexts (_id INTEGER PRIMARY KEY, linkedid TEXT, businessid TEXT, storeid TEXT)");
            db.execSQL("CREATE TABLE inventory (_id INTEGER PRIMARY KEY, sku TEXT, storeid TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The table is the URI's last segment, so a transactions URI queries the transactions
            // table; group-by and having are always null.
            return db.query(uri.getLastPathSegment(), p, sel, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // The new row id from SQLite is appended to the request URI; a failed insert yields
            // -1, which is appended as it is.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, v)));
        }
        @Override public int update(Uri uri, ContentValues v, String sel, String[] args) {
            return db.update(uri.getLastPathSegment(), v, sel, args);
        }
        /**
         * Rows are never deleted here; the count is always 0.
         */
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void selectionsQueryAndUpdateTheRowsTheyName() {
        ProviderInfo info = new ProviderInfo();
        info.authority = TransactionsColumns.AUTHORITY;
        // Registering the instance under the transactions authority makes the application's
        // resolver route these calls to it.
        Robolectric.buildContentProvider(OrdersProvider.class).create(info);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

        insert(cr, "T1", "SALE", 7L);
        insert(cr, "T2", "REFUND", 7L);
        insert(cr, "T3", "SALE", 9L);

        // Both conditions are bracketed with a ? placeholder and joined with AND, so only T3
        // matches: T1 is a SALE but its user 7 is not above 8, and T2 is a REFUND.
        TransactionsSelection sales = new TransactionsSelection().action("SALE").customeruseridGt(8);
        assertEquals("(action=?) AND (customeruserid>?)", sales.sel());
        try (TransactionsCursor c = sales.query(cr)) {
            assertTrue(c.moveToFirst());
            assertEquals("T3", c.getTransactionid());
            assertFalse(c.moveToNext());
        }

        TransactionsContentValues voided = new TransactionsContentValues();
        voided.values().put(TransactionsColumns.STATUS, "VOIDED");
        // With two values, action matches either one; T1 and T3 are SALE and no row is X, so
        // exactly 2 rows get the VOIDED status.
        assertEquals(2, voided.update(cr, new TransactionsSelection().action("SALE", "X")));
        // actionNot leaves only T2, whose status was never written and so reads back null.
        try (TransactionsCursor c = new TransactionsSelection().actionNot("SALE").query(cr)) {
            assertTrue(c.moveToFirst());
            assertEquals("REFUND", c.getAction());
            assertEquals(null, c.getStatus());
            assertEquals(1, c.getCount());
        }
    }

    /** Business and store ids are written and read as text, so a selection takes them as text. */
    @Test
    public void textIdsSelectTheirRows() {
        ContentResolver cr = provide(TransactionsColumns.AUTHORITY);
        // The put methods return the values object, so puts and the insert chain in one
        // expression.
        new ClientcontextsContentValues().putLinkedid("L1").putBusinessid("B-7").insert(cr);
        new ClientcontextsContentValues().putLinkedid("L2").putBusinessid("B-9").insert(cr);
        try (ClientcontextsCursor c = new ClientcontextsSelection().businessid("B-7").query(cr)) {
            assertTrue(c.moveToFirst());
            assertEquals("L1", c.getLinkedid());
            assertEquals(1, c.getCount());
        }
        // A second provide builds a new provider with an empty database, now under the inventory
        // authority.
        cr = provide(InventoryColumns.AUTHORITY);
        new InventoryContentValues().putSku("A").putStoreid("S-1").insert(cr);
        new InventoryContentValues().putSku("B").putStoreid("S-2").insert(cr);
        try (InventoryCursor c = new InventorySelection().storeid("S-2").query(cr)) {
            assertTrue(c.moveToFirst());
            assertEquals("B", c.getSku());
            assertEquals(1, c.getCount());
        }
    }

    /**
     * Builds and registers a fresh OrdersProvider under the given authority and returns the
     * application's resolver, which routes that authority to it.
     */
    private static ContentResolver provide(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(OrdersProvider.class).create(info);
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * The transaction id and action go through the raw values, the user id through the typed
     * setter; status is left unset, so it stays null until an update writes it.
     */
    private static void insert(ContentResolver cr, String id, String action, Long user) {
        TransactionsContentValues v = new TransactionsContentValues();
        v.values().put(TransactionsColumns.TRANSACTIONID, id);
        v.values().put(TransactionsColumns.ACTION, action);
        v.putCustomeruserid(user);
        v.insert(cr);
    }
}
