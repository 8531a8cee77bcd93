/*
 * Builds a Handler on the given Looper whose messages are asynchronous, a factory available only
 * from API level 28.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

@RequiresApi(28)
public final class AsyncHandlerApi28 {
    @DoNotInline
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
