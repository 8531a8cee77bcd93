package unnamed;

import android.view.View;

import com.custom.posa.Database.DbManager;
import com.custom.posa.FloatingButton;
import com.custom.posa.FloatingButtonActivity;

/**
 * Function list of the floating-button editor: with a cell selected, the clicked function takes
 * the place of the cell's current one, is stored (floatingbt keeps the shown container id) and
 * shown in the cell. Without a selected cell nothing happens.
 */
public final class FloatingListClickListener implements View.OnClickListener {
    public final FloatingButtonActivity activity;

    public FloatingListClickListener(FloatingButtonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int cell = activity.selectedCell;
        if (cell == -1) {
            return;
        }
        int newIndex = FloatingButton.getFloatingListBtIndexByID(v.getId());
        int oldIndex;
        switch (cell) {
            case 0: oldIndex = FloatingButton.getFloatingBt0IndexByID(activity.selectedParentId); break;
            case 1: oldIndex = FloatingButton.getFloatingBt1IndexByID(activity.selectedParentId); break;
            case 2: oldIndex = FloatingButton.getFloatingBt2IndexByID(activity.selectedParentId); break;
            default: oldIndex = FloatingButton.getFloatingBt3IndexByID(activity.selectedParentId); break;
        }
        if (oldIndex == -1 || oldIndex == newIndex) {
            return;
        }
        DbManager db = new DbManager();
        db.updateFloatingBt(FloatingButton.floatingBt[cell][oldIndex], FloatingButton.floatingBt[cell][newIndex]);
        db.close();
        FloatingButton.popolateFrontVisibleClickSingle(cell, newIndex, oldIndex, activity.cellClickListener, activity);
        activity.selectedParentId = FloatingButton.floatingBt[cell][newIndex];
    }
}
