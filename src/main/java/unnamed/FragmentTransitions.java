package unnamed;

import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.transition.FragmentTransitionSupport;

import java.util.ArrayList;

/**
 * Helpers for shared element transitions between fragments.
 */
public final class FragmentTransitions
{

	/**
	 * Transition implementation, or null if it could not be created.
	 */
	public static final FragmentTransitionImpl transitionImpl;

	static
	{
		FragmentTransitionImpl timpl = null;
		try
		{
			timpl = (FragmentTransitionImpl)FragmentTransitionSupport.class.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			// left null when not available
		}
		// transitionImpl stays null if construction throws, so callers must check it.
		transitionImpl = timpl;
	}

	public static final SharedCallbackHolder defaultCallback = new SharedCallbackHolder();

	/**
	 * On pop, the outgoing fragment's enter callback is used; otherwise the incoming fragment's. A
	 * null map produces empty name and view lists. No snapshots are passed.
	 */
	public static void callSharedElement(Fragment inFragment,
		Fragment outFragment,
		boolean isPop,
		ArrayMap<String, View> sharedElements,
		boolean isStart)
	{
		SharedElementCallback sharedElementCallback = isPop
			? outFragment.getEnterTransitionCallback()
			: inFragment.getEnterTransitionCallback();
		if (sharedElementCallback != null)
		{
			ArrayList<View> views = new ArrayList<View>();
			ArrayList<String> names = new ArrayList<String>();
			int count = sharedElements == null ? 0 : sharedElements.size();
			for (int i = 0; i < count; i++)
			{
				names.add(sharedElements.keyAt(i));
				views.add(sharedElements.valueAt(i));
			}
			if (isStart)
			{
				sharedElementCallback.onSharedElementStart(names, views, null);
			}
			else
			{
				sharedElementCallback.onSharedElementEnd(names, views, null);
			}
		}
	}

	/**
	 * Returns the key of the first entry whose value equals value, or null when none does. value
	 * must not be null.
	 */
	public static String findKeyByValue(ArrayMap<String, String> map, String value)
	{
		int count = map.size();
		for (int i = 0; i < count; i++)
		{
			if (value.equals(map.valueAt(i)))
			{
				return map.keyAt(i);
			}
		}
		return null;
	}

	/**
	 * Sets the visibility of all Views in {@code views} to {@code visibility}.
	 *
	 * @param views      The list of Views to set the visibility.
	 * @param visibility The new visibility to set, either {@link View#VISIBLE},
	 *                   {@link View#INVISIBLE}, or {@link View#GONE}.
	 */
	public static void setVisibilityAll(ArrayList<View> views, int visibility)
	{
		// A null list is a no-op.
		if (views == null)
		{
			return;
		}
		for (int i = views.size() - 1; i >= 0; i--)
		{
			views.get(i).setVisibility(visibility);
		}
	}

}
