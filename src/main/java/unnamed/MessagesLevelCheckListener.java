package unnamed;

import android.widget.CompoundButton;

import com.custom.posa.StaticState;

/**
 * "Messages level" check box of the cash-keeper settings: stored in the settings.
 */
public final class MessagesLevelCheckListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StaticState.Impostazioni.solviTecENABLEMessagesLevel = isChecked;
    }
}
