/*
 * When the dropdown closes, marks it dismissed on the shared DropdownIconDelegate, records the
 * time in milliseconds and unchecks the icon.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener
{
    public final DropdownIconDelegate dropdown;

    public DropdownDismissListener(DropdownIconDelegate p)
    {
        this.dropdown = p;
    }

    @Override
    public final void onDismiss()
    {
        this.dropdown.dropdownDismissed = true;
        this.dropdown.dismissedAt = System.currentTimeMillis();
        this.dropdown.setIconChecked(false);
    }
}
