/*
 * Deletes extra data between two dates on the thread that runs it, then posts a
 * DismissAndShowDialogTask to the activity's UI thread with the count returned by the delete and
 * the three dialogs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.custom.posa.Database.DbManager;
import com.custom.posa.CustomDialogs;

import java.util.List;

public final class DeleteExtraDataTask implements Runnable {
    public final CustomDialogs.OnClickButtonPopup popup;
    public final String dateFrom;
    public final String dateTo;
    public final List list;
    public final Dialog popupNoBtn;
    public final Dialog popupLoadProgressDots;
    public final Dialog popupClose;

    public DeleteExtraDataTask(CustomDialogs.OnClickButtonPopup popup, String dateFrom, String dateTo, List list, Dialog popupNoBtn, Dialog popupLoadProgressDots, Dialog popupClose) {
        this.popup = popup;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.list = list;
        this.popupNoBtn = popupNoBtn;
        this.popupLoadProgressDots = popupLoadProgressDots;
        this.popupClose = popupClose;
    }

    @Override
    public final void run() {
        int deleted;
        // The database manager is closed before any UI work, so the count is the only result
        // carried forward.
        DbManager adapter = new DbManager();
        deleted = adapter.deleteExtraData(dateFrom, dateTo, list);
        adapter.close();
        // The dialog updates are posted through runOnUiThread because this runs on a background
        // thread. The dialogs belong to the activity, so it is their base context.
        Context context = popupNoBtn.getContext();
        // Unwraps ContextWrapper layers until an Activity is reached; if the chain ends without
        // one, the cast that follows throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        activity.runOnUiThread(new DismissAndShowDialogTask(activity,popupNoBtn,popupLoadProgressDots,popupClose,deleted));
    }
}
