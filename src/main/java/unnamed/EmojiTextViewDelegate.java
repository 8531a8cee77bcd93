/*
 * Wraps an EmojiTextViewHelper for one TextView and forwards filters, all-caps and the enabled
 * state to it. The initial enabled state comes from the emojiCompatEnabled style attribute.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public final class EmojiTextViewDelegate {
	@NonNull
	public final TextView textView;
	@NonNull
	public final EmojiTextViewHelper helper;

	public EmojiTextViewDelegate(@NonNull TextView textView) {
		this.textView = textView;
		this.helper = new EmojiTextViewHelper(this.textView, false);
	}

	public final void initFromAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
		TypedArray array = this.textView.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);

		boolean enabled;
		try {
			int index = R.styleable.AppCompatTextView_emojiCompatEnabled;
			// An absent attribute counts as enabled, so emoji support stays on unless a style sets
			// it to false.
			enabled = array.hasValue(index) ? array.getBoolean(index, true) : true;
		} finally {
			// Recycled in finally so the TypedArray is released even if reading the attribute
			// throws.
			array.recycle();
		}

		this.setEnabled(enabled);
	}

	@NonNull
	public final InputFilter[] getFilters(@NonNull InputFilter[] filters) {
		return helper.getFilters(filters);
	}

	public final boolean isEnabled() {
		return helper.isEnabled();
	}

	public final void setAllCaps(boolean allCaps) {
		helper.setAllCaps(allCaps);
	}

	public final void setEnabled(boolean enabled) {
		helper.setEnabled(enabled);
	}
}
