/*
 * Checks under Robolectric that the provider declared for the POS connector authority answers a
 * query with null and that LibraryProvider's static CONTEXT and protected files path match the
 * application's package and files directory.
 */
package biz.dalvavio.posconnector.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's provider, once created, holds the context the POS connector library uses. */
@RunWith(RobolectricTestRunner.class)
public class LibraryProviderTest {

    @Test
    public void providerDeclaredInTheManifestStoresTheAppContextAndServesNoData() {
        Application app = RuntimeEnvironment.getApplication();
        // The path segment is arbitrary; the provider is expected to return null for any query, so
        // it stores the context but serves no rows.
        assertNull(app.getContentResolver().query(Uri.parse("content://com.custom.posa.posconnector/x"), null, null, null, null));
        assertEquals(app.getPackageName(), LibraryProvider.CONTEXT.getPackageName());
        assertEquals(app.getFilesDir(), LibraryProvider.getProtectedFilesPath());
    }
}
