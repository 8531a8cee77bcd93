/*
 * Gives a fragment a separate owner with its own lifecycle, saved-state registry and the supplied
 * view-model store, created lazily on the first getLifecycle, getSavedStateRegistry or
 * getViewModelStore call. Default view-model creation extras and factory are built from the
 * fragment's application and arguments with this owner as the saved-state owner, so
 * SavedStateHandles bind to this registry rather than the fragment's.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

public final class FragmentViewModelOwner
        implements HasDefaultViewModelProviderFactory,
        SavedStateRegistryOwner,
        ViewModelStoreOwner {

    public final Fragment fragment;
    public final ViewModelStore viewModelStore;

    public LifecycleRegistry lifecycleRegistry = null;

    public SavedStateRegistryController savedStateController = null;
    public ViewModelProvider.Factory viewModelFactory;

    public FragmentViewModelOwner(@NonNull Fragment fragment, @NonNull ViewModelStore viewModelStore) {
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
    }

    /**
     * Runs once, guarded only by the null lifecycleRegistry; the controller is attached and
     * SavedStateHandle support enabled while the new lifecycle is still INITIALIZED, which
     * performAttach requires.
     */
    public void ensureInitialized() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            savedStateController = SavedStateRegistryController.create(this);
            savedStateController.performAttach();
            SavedStateHandleSupport.enableSavedStateHandles(this);
        }
    }

    @CallSuper
    @Override
    @NonNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Walks the application context's wrapper chain to find the Application; if none is found,
        // APPLICATION_KEY is left out of the extras.
        Application application = null;
        Context appContext =
                fragment.requireContext().getApplicationContext();
        while (appContext instanceof ContextWrapper) {
            if (appContext instanceof Application) {
                application = (Application) appContext;
                break;
            }
            appContext = ((ContextWrapper) appContext).getBaseContext();
        }
        MutableCreationExtras extras = new MutableCreationExtras();
        if (application != null) {
            extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application);
        }
        // This owner, not the fragment, is set as both saved-state owner and store owner for
        // SavedStateHandle creation.
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        // Fragment arguments, when present, become the default args of any SavedStateHandle.
        if (fragment.getArguments() != null) {
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, fragment.getArguments());
        }
        return extras;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // A factory the fragment overrides with anything other than its own default is used as is
        // and cached; otherwise a SavedStateViewModelFactory over this owner is built once and
        // reused.
        ViewModelProvider.Factory providedFactory = fragment.getDefaultViewModelProviderFactory();
        if (!providedFactory.equals(fragment.mDefaultFactory)) {
            viewModelFactory = providedFactory;
            return providedFactory;
        }
        if (viewModelFactory == null) {
            Application application = null;
            Context appContext =
                    fragment.requireContext().getApplicationContext();
            while (appContext instanceof ContextWrapper) {
                if (appContext instanceof Application) {
                    application = (Application) appContext;
                    break;
                }
                appContext = ((ContextWrapper) appContext).getBaseContext();
            }
            // application may be null here when the wrapper chain held no Application.
            viewModelFactory = new SavedStateViewModelFactory(
                    application,
                    this,
                    fragment.getArguments());
        }
        return viewModelFactory;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        ensureInitialized();
        return lifecycleRegistry;
    }


    @NonNull
    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return savedStateController.getSavedStateRegistry();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        ensureInitialized();
        return viewModelStore;
    }

    /**
     * lifecycleRegistry is null until one of the getters has run, so calling this first throws
     * NullPointerException.
     */
    public void dispatchLifecycleEvent(@NonNull Lifecycle.Event event) {
        lifecycleRegistry.handleLifecycleEvent(event);
    }
}
