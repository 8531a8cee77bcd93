package unnamed;

import com.custom.posa.AddArticoli;

/**
 * Same as AddArticoliCheckListener: AddArticoli.onGenericCheckedChanged handles this check box.
 */
public final class UseAsCoverCheckedListener extends AddArticoliCheckListener {

    public UseAsCoverCheckedListener(AddArticoli addArticoli) {
        super(addArticoli);
    }
}
