/*
 * Runs EmojiCompat over text newly typed into one EditText. Once EmojiCompat has loaded,
 * onTextChanged processes only the inserted range. While it is still loading, onTextChanged
 * registers a callback that holds the field weakly. When loading succeeds, that callback
 * reprocesses the whole editable and restores the selection it found. beforeTextChanged and
 * afterTextChanged do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

@RequiresApi(19)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class EmojiTextWatcher implements TextWatcher {

    /**
     * Created on first need and then reused, so repeated edits during loading register the same
     * callback object.
     */
    public EmojiInitCallback initCallback;
    public final EditText editText;
    /**
     * Passed to EmojiCompat.process as the replace strategy. Starts at the library default.
     */
    public int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;
    /**
     * When false, processing waits until EmojiCompat is configured. When true, that check is
     * skipped.
     */
    public final boolean useDefaultConfig;
    /**
     * Per-change limit on processed emojis. Integer.MAX_VALUE leaves it effectively unbounded.
     */
    public int maxEmojiCount = Integer.MAX_VALUE;
    /**
     * Lets callers switch processing off. Starts true.
     */
    public boolean enabled;

    public EmojiTextWatcher(
        final EditText editText,
        final boolean useDefaultConfig) {
        this.editText = editText;
        this.useDefaultConfig = useDefaultConfig;
        this.enabled = true;
    }

    /**
     * Acts only after a successful load, on a field that still exists and is attached to a window.
     * The weak reference may already be cleared, giving null. Selection offsets are read before
     * processing and restored afterwards.
     */
    public static void processEmojis(@Nullable final EditText editText, final int loadState) {
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED
            && editText != null && editText.isAttachedToWindow()) {
            final Editable editable = editText.getEditableText();
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);

            final EmojiCompat emojiCompat = EmojiCompat.get();
            emojiCompat.process(editable);

            // A negative offset means that mark is absent. Only non-negative offsets are restored,
            // so a lone valid end becomes a cursor.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(editable, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                Selection.setSelection(editable, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection(editable, selectionEnd);
            }
        }
    }

    @Override
    public final void beforeTextChanged(
        final CharSequence charSequence,
        final int position,
        final int length,
        final int newLength) {
        // Nothing to do
    }

    @Override
    public final void onTextChanged(
        final CharSequence charSequence,
        final int position,
        final int length,
        final int newLength) {
        // Skips edits in edit mode, while disabled, while EmojiCompat is required but
        // unconfigured, when text was removed (length > newLength), or when the text can't hold
        // spans. Example: typing two characters at position 5 processes 5 to 7.
        if (editText.isInEditMode() || !enabled || (!useDefaultConfig && !EmojiCompat.isConfigured())
            || length > newLength || !(charSequence instanceof Spannable)) {
            return;
        }

        final int loadState = EmojiCompat.get().getLoadState();
        switch (loadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                EmojiCompat.get().process(
                    (Spannable) charSequence,
                    position,
                    position + newLength,
                    maxEmojiCount,
                    replaceStrategy);
                break;
            // Not loaded yet, so processing is deferred to the init callback. A failed load state
            // matches no case and does nothing.
            case EmojiCompat.LOAD_STATE_DEFAULT:
            case EmojiCompat.LOAD_STATE_LOADING:
                final EmojiCompat emojiCompat = EmojiCompat.get();
                if (initCallback == null) {
                    initCallback = new EmojiInitCallback(editText);
                }
                emojiCompat.registerInitCallback(initCallback);
                break;
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // Nothing to do
    }




    /**
     * Holds the field through a WeakReference, so a pending registration doesn't keep the EditText
     * from being collected.
     */
    @RequiresApi(19)
    public static final class EmojiInitCallback extends EmojiCompat.InitCallback {

        public final WeakReference<EditText> textViewReference;

        public EmojiInitCallback(final EditText textView) {
            textViewReference = new WeakReference<>(textView);
        }

        @Override
        public final void onInitialized() {
            super.onInitialized();

            EmojiTextWatcher.processEmojis(textViewReference.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
