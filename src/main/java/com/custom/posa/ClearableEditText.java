/*
 * A RelativeLayout that wraps an EditText and a clear button, built by setupViews in every
 * constructor. The button starts hidden, and its click and the field's text changes are handled by
 * ClearTextListener and ClearableTextWatcher, which both receive this view. The text, focus, input
 * type and key listener methods forward to the inner EditText, so they need the inflated layout.
 * In the layout editor only a placeholder field is added and editText stays null. Focus is tracked
 * in inFocus only after getStatusFocus has been called.
 */
package com.custom.posa;

import android.content.Context;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.ClearTextListener;
import unnamed.ClearableTextWatcher;

/**
 * Class for clearable edit text (with a button to clear content)
 */
public class ClearableEditText extends RelativeLayout {

    public EditText editText;
    /**
     * Stays false until getStatusFocus attaches its listener; from then on it follows the inner
     * field's focus.
     */
    public boolean inFocus = false;
    public Button clearButton;


    public ClearableEditText(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        setupViews();

    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        setupViews();

    }

    public ClearableEditText(final Context context) {

        super(context);

        setupViews();

    }

    public final void setupViews() {

        if (isInEditMode()) { // plain placeholder shown in the layout editor

            final EditText fake = new EditText(getContext());

            fake.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            addView(fake);

        } else {

            ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.clearable_edit_text, this, true);

            // Both ids must exist in the clearable_edit_text layout, or the listener setup below
            // fails on a null view.
            editText = (EditText) findViewById(R.id.clearable_edit);

            clearButton = (Button) findViewById(R.id.clearable_button_clear);

            // The button is hidden when the view is built, whatever text the field starts with.
            clearButton.setVisibility(View.INVISIBLE);

            clearButton.setOnClickListener(new ClearTextListener(this));

            editText.addTextChangedListener(new ClearableTextWatcher(this));

        }

    }

    /**
     * Replaces any focus listener already set on the inner EditText with one that only records the
     * focus state.
     */
    public void getStatusFocus() {

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(@SuppressWarnings("unused") View v, boolean hasFocus) {

                ClearableEditText.this.inFocus = hasFocus;

            }

        });

    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(final CharSequence text) {
        editText.setText(text);
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setInputType(final int type) {
        editText.setInputType(type);
    }

    public void setKeyListener(final KeyListener input) {
        editText.setKeyListener(input);
    }

    @Override
    public void setEnabled(final boolean value) {
        // Disabling the container alone does not disable its child, so the inner field is switched
        // as well.
        super.setEnabled(value);
        editText.setEnabled(value);
    }

}
