package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.custom.posa.LotterySettingsActivity;
import com.custom.posa.R;

/**
 * Checked-change listener of the lottery settings: enables the document range fields.
 * App part of an R8-merged lambda group; its Material Chip lambda (obfuscated Chip.a) was left
 * out.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public SwitchCheckListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //Abilita/disabilita l'inserimento del range di documenti
        Activity activity = (LotterySettingsActivity) target;
        ((EditText) activity.findViewById(R.id.etInstLottDocFrom)).setEnabled(isChecked);
        ((EditText) activity.findViewById(R.id.etInstLottDocTo)).setEnabled(isChecked);
    }
}
