/*
 * Horizontal row placed at the start of a Material TextInputLayout that holds an optional start
 * icon and an optional prefix text view. The constructor reads the layout's styled attributes to
 * set up the icon's tint, drawable, description, checkability, minimum size and scale type, then
 * the prefix's appearance and text. A change of icon visibility recomputes the prefix padding and
 * then runs updateVisibility. updateVisibility hides the whole row when neither the icon nor the
 * prefix is shown. Padding is also recomputed after each measure pass.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The view is built in code together with its owning layout, so the standard View constructors are
 * not provided.
 */
@SuppressLint("ViewConstructor")
public final class StartIconContainer extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    /**
     * This listener is reset to null whenever the icon's click listeners are cleared.
     */
    public View.OnLongClickListener startIconOnLongClickListener;
    /**
     * Stays null when the tint attribute is absent; setStartIconDrawable applies it together with
     * startIconTintMode.
     */
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    /**
     * Holds the minimum icon size last applied, in pixels. It starts at 0, so a resolved size of 0
     * never touches the icon.
     */
    public int startIconMinSize;
    @NonNull
    public ImageView.ScaleType startIconScaleType;
    /**
     * Null when the attribute text is empty, which keeps the prefix hidden in updateVisibility.
     */
    @Nullable
    public CharSequence prefixText;
    /**
     * When true, the prefix view stays hidden even if prefixText is set.
     */
    public boolean prefixSuppressed;

    public StartIconContainer(TextInputLayout textInputLayout, TintTypedArray attributes) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // The row starts as GONE and is shown by updateVisibility once an icon or a prefix exists.
        setVisibility(8);
        setOrientation(0);
        // Wraps its content in width, fills the height, and uses gravity START (8388611).
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        // Inflated without attaching, so the icon is added only after setup finishes, and before
        // the prefix view.
        CheckableImageButton startIcon = (CheckableImageButton) LayoutInflater.from(this.getContext()).inflate(R.layout.design_text_input_start_icon, (ViewGroup)this, false);
        this.startIconView = startIcon;
        this.prefixTextView = new AppCompatTextView(this.getContext());
        // At large font scales the icon's end margin is removed to save room.
        if (MaterialResources.isFontScaleAtLeast1_3(this.getContext())) {
            MarginLayoutParamsCompat.setMarginEnd((ViewGroup.MarginLayoutParams)startIcon.getLayoutParams(), 0);
        }
        // The long-click field is still null at construction, so both updateIconClickable calls
        // receive null.
        final View.OnLongClickListener listener = this.startIconOnLongClickListener;
        startIcon.setOnClickListener((View.OnClickListener)null);
        StartIconUtils.updateIconClickable(startIcon, listener);
        this.startIconOnLongClickListener = null;
        startIcon.setOnLongClickListener((View.OnLongClickListener)null);
        StartIconUtils.updateIconClickable(startIcon, null);
        final int tintIndex = R.styleable.TextInputLayout_startIconTint;
        if (attributes.hasValue(tintIndex)) {
            this.startIconTintList = MaterialResources.getColorStateList(this.getContext(), attributes, tintIndex);
        }
        final int tintModeIndex = R.styleable.TextInputLayout_startIconTintMode;
        if (attributes.hasValue(tintModeIndex)) {
            this.startIconTintMode = ViewUtils.parseTintMode(attributes.getInt(tintModeIndex, -1), null);
        }
        final int drawableIndex = R.styleable.TextInputLayout_startIconDrawable;
        // Content description and checkability are read only when a drawable attribute exists;
        // checkable defaults to true.
        if (attributes.hasValue(drawableIndex)) {
            this.setStartIconDrawable(attributes.getDrawable(drawableIndex));
            final int descriptionIndex = R.styleable.TextInputLayout_startIconContentDescription;
            if (attributes.hasValue(descriptionIndex)) {
                final CharSequence text = attributes.getText(descriptionIndex);
                if (startIcon.getContentDescription() != text) {
                    startIcon.setContentDescription(text);
                }
            }
            startIcon.setCheckable(attributes.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true));
        }
        // Falls back to the Material minimum touch-target size when the attribute is unset.
        final int dimensionPixelSize = attributes.getDimensionPixelSize(R.styleable.TextInputLayout_startIconMinSize, this.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (dimensionPixelSize != this.startIconMinSize) {
            this.startIconMinSize = dimensionPixelSize;
            startIcon.setMinimumWidth(dimensionPixelSize);
            startIcon.setMinimumHeight(dimensionPixelSize);
        }
        final int scaleTypeIndex = R.styleable.TextInputLayout_startIconScaleType;
        if (attributes.hasValue(scaleTypeIndex)) {
            final ImageView.ScaleType scaleType = StartIconUtils.convertScaleType(attributes.getInt(scaleTypeIndex, -1));
            this.startIconScaleType = scaleType;
            startIcon.setScaleType(scaleType);
        }
        final AppCompatTextView prefixView = this.prefixTextView;
        prefixView.setVisibility(8);
        prefixView.setId(R.id.textinput_prefix_text);
        prefixView.setLayoutParams((ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-2, -2));
        // Polite live region (1), so accessibility services announce changes to the prefix text.
        ViewCompat.setAccessibilityLiveRegion((View)prefixView, 1);
        // A resource id of 0 is passed when no appearance attribute is set.
        TextViewCompat.setTextAppearance(prefixView, attributes.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0));
        final int prefixColorIndex = R.styleable.TextInputLayout_prefixTextColor;
        if (attributes.hasValue(prefixColorIndex)) {
            prefixView.setTextColor(attributes.getColorStateList(prefixColorIndex));
        }
        final CharSequence prefixValue = attributes.getText(R.styleable.TextInputLayout_prefixText);
        CharSequence prefix = prefixValue;
        // Empty text becomes a null prefixText, so the prefix counts as absent, while the view
        // still receives the raw value.
        if (TextUtils.isEmpty(prefixValue)) {
            prefix = null;
        }
        this.prefixText = prefix;
        prefixView.setText(prefixValue);
        this.updateVisibility();
        this.addView((View)startIcon);
        this.addView((View)prefixView);
    }

    /**
     * A non-null drawable is tinted, shown, and then has its drawable state refreshed. A null
     * drawable hides the icon, drops both click listeners and clears the content description.
     */
    public final void setStartIconDrawable(@Nullable Drawable imageDrawable) {
        this.startIconView.setImageDrawable(imageDrawable);
        if (imageDrawable != null) {
            StartIconUtils.applyIconTint(this.textInputLayout, this.startIconView, this.startIconTintList, this.startIconTintMode);
            this.setStartIconVisible(true);
            StartIconUtils.refreshIconDrawableState(this.textInputLayout, this.startIconView, this.startIconTintList);
            return;
        }
        this.setStartIconVisible(false);
        final CheckableImageButton iconView = this.startIconView;
        final View.OnLongClickListener listener = this.startIconOnLongClickListener;
        iconView.setOnClickListener(null);
        StartIconUtils.updateIconClickable(iconView, listener);
        this.startIconOnLongClickListener = null;
        final CheckableImageButton sameIconView = this.startIconView;
        sameIconView.setOnLongClickListener(null);
        StartIconUtils.updateIconClickable(sameIconView, null);
        // Cleared only when a description is set, which avoids a needless call.
        if (this.startIconView.getContentDescription() != null) {
            this.startIconView.setContentDescription(null);
        }
    }

    /**
     * Does nothing when the icon is already in the requested state. Any state other than VISIBLE,
     * including INVISIBLE, counts as hidden.
     */
    public final void setStartIconVisible(boolean visible) {
        final int visibility = this.startIconView.getVisibility();
        int newVisibility = 0;
        final boolean wasVisible = visibility == 0;
        if (wasVisible != visible) {
            final CheckableImageButton iconView = this.startIconView;
            if (!visible) {
                newVisibility = 8;
            }
            iconView.setVisibility(newVisibility);
            // Padding is updated first because it depends on the icon's new visibility; the row's
            // visibility follows.
            this.updatePrefixPadding();
            this.updateVisibility();
        }
    }

    /**
     * Does nothing without an edit text. With the icon shown, the prefix starts with 0 padding.
     * Otherwise it takes the edit text's start padding, so the prefix lines up where the typed
     * text would begin. Top and bottom follow the edit text's compound padding, and the end uses
     * the Material prefix-to-text gap.
     */
    public final void updatePrefixPadding() {
        final TextView editText = this.textInputLayout.editText;
        if (editText == null) {
            return;
        }
        final boolean iconShown = this.startIconView.getVisibility() == 0;
        int paddingStart = 0;
        if (!iconShown) {
            paddingStart = ViewCompat.getPaddingStart(editText);
        }
        final AppCompatTextView prefixView = this.prefixTextView;
        ViewCompat.setPaddingRelative((View)prefixView, paddingStart, editText.getCompoundPaddingTop(), this.getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding), editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        int visibility = 0;
        final boolean prefixShown = this.prefixText != null && !this.prefixSuppressed;
        final boolean iconShown = this.startIconView.getVisibility() == 0;
        // The int serves only as a flag. For example, a set but suppressed prefix with a visible
        // icon makes the row VISIBLE and the prefix GONE.
        if (prefixShown || iconShown) {
            visibility = 1;
        }
        int containerVisibility;
        if (visibility != 0) {
            containerVisibility = 0;
        }
        else {
            containerVisibility = 8;
        }
        // the prefix view follows only the prefix state, the container also the icon
        final int prefixVisibility = prefixShown ? 0 : 8;
        this.setVisibility(containerVisibility);
        this.prefixTextView.setVisibility(prefixVisibility);
        // Runs on every call, even when no visibility changed.
        this.textInputLayout.updateDummyDrawables();
    }

    @Override
    public final void onMeasure(int n, int n2) {
        super.onMeasure(n, n2);
        // Applied after each measure, so the prefix keeps following the edit text's current
        // padding.
        this.updatePrefixPadding();
    }
}
