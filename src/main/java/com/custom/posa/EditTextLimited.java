/*
 * Passes every constructor straight to EditText and adds no behaviour of its own, so it acts as a
 * plain EditText wherever a layout uses it.
 */
package com.custom.posa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextLimited extends EditText
{
    public EditTextLimited(Context context)
    {
        super(context);
    }

    public EditTextLimited(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextLimited(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EditTextLimited(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
