/*
 * End-icon delegate that turns a text field into an exposed dropdown. createAnimators builds the
 * fade animators and fetches the accessibility manager. onEditTextAttached wires touch and dismiss
 * listeners onto the AutoCompleteTextView, and toggleDropdown flips the dropdownOpen flag and
 * shows or hides the popup. lastTouchTime and dismissPending are shared by toggleDropdown and
 * onAccessibilityEvent so that a toggle following another within MIN_CLICK_TIME is dropped.
 * createAnimators must run before onEditTextAttached, setDropdownOpen and the accessibility
 * callbacks, which use the animators and the manager without null checks.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.motion.MotionUtils;

/**
 * Delegate that's responsible for an exposed dropdown menu.
 *
 * <p>The text field's {@code EditText} must be an {@link AutoCompleteTextView}.
 */
public final class ExposedDropdownEndIconDelegate extends EndIconDelegate {

  /**
   * Window in milliseconds: a toggle arriving 0 to 300 ms after lastTouchTime is not treated as
   * fresh user input.
   */
  private static final long MIN_CLICK_TIME = 300;

  public final View.OnClickListener iconClickListener = new CloseQrClickListener(this, 1);
  public final View.OnFocusChangeListener focusChangeListener;
  public final AccessibilityManagerCompat.TouchExplorationStateChangeListener
      touchExplorationListener;

  public final int fadeInDuration;
  public final int fadeOutDuration;

  @NonNull public final TimeInterpolator interpolator;

  @Nullable public AutoCompleteTextView dropdownView;

  @Nullable public AccessibilityManager accessibilityManager;

  public ValueAnimator fadeOutAnimator;
  public ValueAnimator fadeInAnimator;

  public boolean textInputEditable;

  /**
   * Starts at Long.MAX_VALUE so the first elapsed time in toggleDropdown is negative and the first
   * toggle always counts as user input.
   */
  public long lastTouchTime = Long.MAX_VALUE;

  /**
   * dismissPending asks toggleDropdown to swallow the next toggle inside the click window;
   * dropdownOpen is the delegate's own record of the state and can differ from isPopupShowing.
   */
  public boolean dismissPending;
  public boolean dropdownOpen;

  public ExposedDropdownEndIconDelegate(@NonNull com.google.android.material.textfield.a textInputLayout) {
    super(textInputLayout);
    this.focusChangeListener = new DropdownFocusChangeListener(this);
    this.touchExplorationListener = new DropdownTouchExplorationListener(this);
    Context context = textInputLayout.getContext();
    int motionDurationShort3 = R.attr.motionDurationShort3;
    // Both fades read the same theme duration attribute; only the fallbacks differ, 67 ms in and
    // 50 ms out.
    this.fadeInDuration = MotionUtils.resolveThemeDuration(context, motionDurationShort3, 67);
    this.fadeOutDuration = MotionUtils.resolveThemeDuration(textInputLayout.getContext(), motionDurationShort3, 50);
    this.interpolator = MotionUtils.resolveThemeInterpolator(textInputLayout.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
  }

  @Override
  public final boolean isEditableInputType(int inputType) {
    // Only TYPE_NULL (0) counts as non-editable; any other input type, plain text included, is
    // editable.
    return inputType != InputType.TYPE_NULL;
  }

  @Override
  public final boolean isEditTextAllowed() {
    return this.textInputEditable;
  }

  @Override
  public final View.OnFocusChangeListener getFocusChangeListener() {
    return focusChangeListener;
  }

  @Override
  public final View.OnClickListener getClickListener() {
    return iconClickListener;
  }

  @Override
  public final AccessibilityManagerCompat.TouchExplorationStateChangeListener getTouchExplorationListener() {
    return touchExplorationListener;
  }

  @Override
  @StringRes
  public final int getContentDescriptionResId() {
    return R.string.exposed_dropdown_menu_content_description;
  }

  @Override
  @DrawableRes
  public final int getIconResId() {
    return R.drawable.mtrl_dropdown_arrow;
  }

  @Override
  public final void onEditTextAttached(@Nullable final EditText editText) {
    // Rejects any other EditText, null included, before any listener is installed.
    if (!(editText instanceof AutoCompleteTextView)) {
      throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed"
		+ " Dropdown Menu is being used.");
    }

    // Kept for toggleDropdown and the accessibility callbacks, which dereference it.
    dropdownView = (AutoCompleteTextView) editText;

    dropdownView.setOnTouchListener(new TapTimingTouchListener(this));
    dropdownView.setOnDismissListener(new DropdownDismissListener(this));
    dropdownView.setThreshold(0);

    // Clear the error icon drawable.
    textInputLayout.setErrorIconDrawable(null);

    // Non-editable dropdowns hide the end icon from accessibility while touch exploration is on.
    if (!isEditableInputType(editText.getInputType()) && accessibilityManager.isTouchExplorationEnabled()) {
		ViewCompat.setImportantForAccessibility(endIconView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
    textInputLayout.setEndIconVisible(true);
  }

  @Override
  public final void initAccessibilityNodeInfo(@NonNull AccessibilityNodeInfoCompat info) {
    // Non-editable dropdowns are reported to accessibility services as a Spinner; hint text is
    // dropped whenever the node is marked as showing it.
    if (!isEditableInputType(dropdownView.getInputType())) {
      info.setClassName(Spinner.class.getName());
    }
    if (info.isShowingHintText()) {
      info.setHintText(null);
    }
  }

  @Override
  @SuppressLint("WrongConstant")
  public final void onAccessibilityEvent(@NonNull AccessibilityEvent event) {
    // Needs accessibilityManager from createAnimators; editable fields are left to their default
    // event handling.
    if (!accessibilityManager.isEnabled() || isEditableInputType(dropdownView.getInputType())) {
      return;
    }

    // When not editable, toggle the dropdown on click or on accessibility focus while it is closed.
    boolean shouldPerformClick = event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
        && dropdownOpen
        && !dropdownView.isPopupShowing();

    // After toggling, dismissPending and the fresh timestamp make one toggle arriving within the
    // next 300 ms a no-op instead of reversing this one.
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED || shouldPerformClick) {
      toggleDropdown();
      dismissPending = true;
      lastTouchTime = System.currentTimeMillis();
    }
  }

  @Override
  public final boolean isDropdownOpen() {
    return dropdownOpen;
  }

  @Override
  public final void createAnimators() {
    // Fade-in runs 0 to 1 and fade-out 1 to 0 with the same interpolator and the same update
    // listener type; only fade-out gets an end listener.
    ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
    fadeIn.setInterpolator(interpolator);
    fadeIn.setDuration(fadeInDuration);
    fadeIn.addUpdateListener(new DropdownAnimatorUpdateListener(this));
    fadeInAnimator = fadeIn;

    ValueAnimator fadeOut = ValueAnimator.ofFloat(1, 0);
    fadeOut.setInterpolator(interpolator);
    fadeOut.setDuration(fadeOutDuration);
    fadeOut.addUpdateListener(new DropdownAnimatorUpdateListener(this));
    fadeOutAnimator = fadeOut;
    fadeOutAnimator.addListener(new AnimatorEndListener(this));

    // Fetched here rather than in the constructor, so accessibility calls made before
    // createAnimators throw NullPointerException.
    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public final void removeListeners() {
    // The null check lets this run before any EditText has been attached.
    if (dropdownView != null) {
      dropdownView.setOnTouchListener(null);
      dropdownView.setOnDismissListener(null);
    }
  }

  public final void setDropdownOpen(boolean open) {
    // Only a real change touches the animators, which must already exist from createAnimators.
    if (dropdownOpen != open) {
      dropdownOpen = open;
      fadeInAnimator.cancel();
      fadeOutAnimator.start();
    }
  }

  public final void toggleDropdown() {
    if (dropdownView == null) {
      return;
    }

    // Example: with lastTouchTime 10000 and now 10200, elapsed is 200, so this is not user input
    // and a pending dismiss swallows the call. At now 10400, elapsed 400 exceeds 300, so
    // dismissPending is cleared and the toggle proceeds.
    long elapsed = System.currentTimeMillis() - lastTouchTime;
    boolean isUserInput = elapsed < 0 || elapsed > MIN_CLICK_TIME;

    // Only trigger a dropdown state change if this call comes from the user - we ignore the
    // PopupDismissListener's following onTouch call.
    if (isUserInput) {
		dismissPending = false;
    }

    if (dismissPending) {
		dismissPending = false;
		return;
    }

    // setDropdownOpen flips the flag first, so the branch below acts on the new state: opening
    // focuses the field and shows the popup, and closing only dismisses it.
    setDropdownOpen(!dropdownOpen);

    if (dropdownOpen) {
		dropdownView.requestFocus();
		dropdownView.showDropDown();
    } else {
      dropdownView.dismissDropDown();
    }
  }

  @Override
  public final void dismissOnTouchExploration() {
    // Under touch exploration, close an editable dropdown unless the end icon has focus.
    boolean hasTextFocus = accessibilityManager.isTouchExplorationEnabled() && isEditableInputType(dropdownView.getInputType()) && !endIconView.hasFocus();

    if (hasTextFocus) {
      dropdownView.dismissDropDown();
    }

    // Posted whether or not the popup was dismissed; it runs on the view's message queue after
    // this method returns.
    dropdownView.post(new DropdownPostRunnable(this, 2));
  }
}
