package unnamed;

import com.custom.posa.AddArticoli;

/**
 * Same as AddArticoliCheckListener: AddArticoli.onGenericCheckedChanged handles this check box.
 */
public final class PriceListChangeCheckedListener extends AddArticoliCheckListener {

    public PriceListChangeCheckedListener(AddArticoli addArticoli) {
        super(addArticoli);
    }
}
