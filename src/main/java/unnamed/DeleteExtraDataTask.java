package unnamed;

import android.app.Dialog;

import com.custom.posa.Database.DbManager;
import com.custom.posa.UtilityHomeActivity$ExtraDataListener$ConfirmDeleteListener;

import java.util.List;

/**
 * Deletes extra data through DbManager off the UI thread, then passes the deleted count and the
 * three dialogs to DismissAndShowDialogTask.
 */
public final class DeleteExtraDataTask implements Runnable {
    public final UtilityHomeActivity$ExtraDataListener$ConfirmDeleteListener popup;
    public final String str;
    public final String str2;
    public final List list;
    public final Dialog popupNoBtn;
    public final Dialog popupLoadProgressDots;
    public final Dialog popupClose;

    public DeleteExtraDataTask(UtilityHomeActivity$ExtraDataListener$ConfirmDeleteListener popup, String str, String str2, List list, Dialog popupNoBtn, Dialog popupLoadProgressDots, Dialog popupClose) {
        this.popup = popup;
        this.str = str;
        this.str2 = str2;
        this.list = list;
        this.popupNoBtn = popupNoBtn;
        this.popupLoadProgressDots = popupLoadProgressDots;
        this.popupClose = popupClose;
    }

    @Override
    public final void run() {
        int deleted;
        UtilityHomeActivity$ExtraDataListener$ConfirmDeleteListener popupListener = this.popup;
        String str = this.str;
        String str2 = this.str2;
        List list = this.list;
        Dialog dialog = this.popupNoBtn;
        Dialog dialog2 = this.popupLoadProgressDots;
        Dialog dialog3 = this.popupClose;
        DbManager adapter = new DbManager();
        deleted = adapter.deleteExtraData(str, str2, list);
        adapter.close();
        // The dialog updates are posted through runOnUiThread because this runs on a background
        // thread.
        popupListener.this$1.this$0.runOnUiThread(new DismissAndShowDialogTask(popupListener,dialog,dialog2,dialog3,deleted));
    }
}
