/*
 * Ties an EditText to an EmojiEditTextHelper. Key listeners are passed through filterKeyListener,
 * and readEmojiEnabledAttribute turns emoji support on or off from the view's XML attributes.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

public final class EmojiEditTextDelegate {
    @NonNull
    public final EditText editText;
    @NonNull
    public final EmojiEditTextHelper emojiHelper;

    public EmojiEditTextDelegate(@NonNull EditText editText) {
        this.editText = editText;
        this.emojiHelper = new EmojiEditTextHelper(editText, false);
    }

    @Nullable
    public final KeyListener filterKeyListener(@Nullable KeyListener keyListener) {
        // NumberKeyListener instances are returned untouched; every other listener, null included,
        // is handed to the helper's getKeyListener.
        return !(keyListener instanceof NumberKeyListener) ? this.emojiHelper.getKeyListener(keyListener) : keyListener;
    }

    public final void readEmojiEnabledAttribute(@Nullable AttributeSet attributeSet, int i) {
        // Passing defStyleAttr i with default style resource 0 lets theme and style values count
        // as well as the inline attributes.
        TypedArray obtainStyledAttributes = this.editText.getContext().obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextView, i, 0);
        boolean enabled;
        try {
            int i2 = R.styleable.AppCompatTextView_emojiCompatEnabled;
            // A missing attribute counts as enabled, so emoji support stays on unless the layout
            // or style sets it to false.
            enabled = obtainStyledAttributes.hasValue(i2) ? obtainStyledAttributes.getBoolean(i2, true) : true;
        } finally {
            // Recycling in finally releases the TypedArray even if reading throws; setEnabled runs
            // only after the value is known.
            obtainStyledAttributes.recycle();
        }
        this.emojiHelper.setEnabled(enabled);
    }
}
