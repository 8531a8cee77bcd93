package unnamed;

import com.custom.posa.AddArticoli;

/**
 * Same as AddArticoliCheckListener: AddArticoli.onGenericCheckedChanged handles this check box.
 */
public final class CookingCheckedListener extends AddArticoliCheckListener {

    public CookingCheckedListener(AddArticoli addArticoli) {
        super(addArticoli);
    }
}
