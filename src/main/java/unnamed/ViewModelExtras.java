/*
 * Returns the shared empty CreationExtras instance for any owner; the owner argument is never
 * read.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelExtras
{

	@NonNull
	public static CreationExtras emptyCreationExtras(HasDefaultViewModelProviderFactory viewModelStoreOwner)
	{
		return CreationExtras.Empty.INSTANCE;
	}

}
