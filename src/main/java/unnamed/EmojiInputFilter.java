/*
 * Input filter that runs text entered into a TextView through EmojiCompat once emoji data has
 * loaded. While loading, it registers a FilterInitCallback and returns the input unchanged; when
 * loading completes, the callback reprocesses the whole current text if the view is still alive,
 * attached to a window and still has this filter installed, then restores the selection. Weak
 * references keep the pending callback from holding the view or the filter.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

@RequiresApi(19)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;
    public FilterInitCallback initCallback;

    public EmojiInputFilter(@NonNull TextView view) {
        textView = view;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                     int dstart, int dend) {
        // In layout preview the input passes through untouched.
        if (textView.isInEditMode()) {
            return source;
        }

        final int state = EmojiCompat.get().getLoadState();

        switch (state) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // Catches the view's own current text object being inserted into an empty
                // destination at offset zero; that input is returned as is.
                final boolean keepDeleting = dend == 0 && dstart == 0 && dest.length() == 0
                        && source == textView.getText();

                if (keepDeleting || source == null) {
                    return source;
                }

                // Only the inserted range is processed; for example start 2 and end 5 trims source
                // to those three characters, and the processed result is what the filter returns.
                if (start != 0 || end != source.length()) {
                    source = source.subSequence(start, end);
                }

                return EmojiCompat.get().process(source, 0, source.length());
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                // One callback is created on first need and the same object is passed on every
                // later registration.
                if (initCallback == null) {
                    initCallback = new FilterInitCallback(textView, this);
                }
                EmojiCompat.get().registerInitCallback(initCallback);
                break;
            // If loading failed, input stays as entered.
            case EmojiCompat.LOAD_STATE_FAILED:
                break;
        }

        return source;
    }

    @RequiresApi(19)
    public static final class FilterInitCallback extends EmojiCompat.InitCallback {

        public final WeakReference viewRef;
        public final WeakReference filterRef;

        public FilterInitCallback(TextView textView, EmojiInputFilter filter) {
            viewRef = new WeakReference(textView);
            filterRef = new WeakReference(filter);
        }

        @Override
        public final void onInitialized() {
            super.onInitialized();
            final TextView view = (TextView) viewRef.get();
            final InputFilter filter = (InputFilter) filterRef.get();
            boolean doAction = false;

            // Reprocessing happens only if both references are still alive and the filter is found
            // in the view's filter array by identity, not equals.
            if (filter != null && view != null) {
                boolean contains = false;
                final InputFilter[] filters = view.getFilters();
                if (filters != null) {
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] == filter) {
                            contains = true;
                            break;
                        }
                    }
                }
                doAction = contains;
            }
            if (!doAction) {
                return;
            }

            if (view.isAttachedToWindow()) {
                final CharSequence oldText = view.getText();
                final CharSequence newText = EmojiCompat.get().process(oldText);
                //no change in emojis
                if (oldText == newText) {
                    return;
                }
                // Selection is read from the processed text before setText and reapplied
                // afterwards, keeping whichever endpoints are non-negative.
                final int selStart = Selection.getSelectionStart(newText);
                final int selEnd = Selection.getSelectionEnd(newText);
                view.setText(newText);
                if (newText instanceof Spannable) {
                    final Spannable spannable = (Spannable) newText;
                    if (selStart >= 0 && selEnd >= 0) {
                        Selection.setSelection(spannable, selStart, selEnd);
                    } else if (selStart >= 0) {
                        Selection.setSelection(spannable, selStart);
                    } else if (selEnd >= 0) {
                        Selection.setSelection(spannable, selEnd);
                    }
                }
            }
        }
    }
}
