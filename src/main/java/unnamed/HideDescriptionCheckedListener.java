package unnamed;

import com.custom.posa.AddArticoli;

/**
 * Same as AddArticoliCheckListener: AddArticoli.onGenericCheckedChanged handles this check box.
 */
public final class HideDescriptionCheckedListener extends AddArticoliCheckListener {

    public HideDescriptionCheckedListener(AddArticoli addArticoli) {
        super(addArticoli);
    }
}
