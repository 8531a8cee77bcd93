package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.custom.posa.LotterySettingsActivity;
import com.custom.posa.R;
import com.google.android.material.chip.Chip;

/**
 * Checked-change listener in which kind decides how the target is cast and used.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback targget;

    public SwitchCheckListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.targget = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind){
            case 0: {
                //Abilita/disabilita l'inserimento del range di documenti
                Activity activity = (LotterySettingsActivity) targget;
                int initTrigger = LotterySettingsActivity.initTrigger;
                ((EditText) activity.findViewById(R.id.etInstLottDocFrom)).setEnabled(isChecked);
                ((EditText) activity.findViewById(R.id.etInstLottDocTo)).setEnabled(isChecked);
                break;
            }
            // Any other kind: the target must be a Chip, and the change is passed to Chip.a.
            default:
                Chip.a((Chip) targget, buttonView, isChecked);
                break;
        }
    }
}
