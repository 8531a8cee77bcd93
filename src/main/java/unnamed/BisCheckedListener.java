package unnamed;

import com.custom.posa.AddArticoli;

/**
 * Same as AddArticoliCheckListener: AddArticoli.onGenericCheckedChanged handles this check box.
 */
public final class BisCheckedListener extends AddArticoliCheckListener {

    public BisCheckedListener(AddArticoli addArticoli) {
        super(addArticoli);
    }
}
