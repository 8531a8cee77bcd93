/*
 * Models one receipt line: its text plus an ordered list of ReceiptRowAttribute values that may
 * contain duplicates, since nothing filters them.
 */
package biz.dalvavio.posconnector.receipt;

import biz.dalvavio.posconnector.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuilderAppender;
import unnamed.KeyboardHelper;

public class ReceiptRow {
    private final List<ReceiptRowAttribute> attributes;
    /**
     * Null until setText is called.
     */
    private String text;

    public ReceiptRow() {
        attributes = new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder builder = BuilderAppender.start("[", "text=");
        KeyboardHelper.appendValueAndLabel(text, builder, ",attributes=");
        builder.append(LogUtils.l(attributes));
        builder.append("]");
        return builder.toString();
    }

    public void addAttribute(final ReceiptRowAttribute attribute) {
        attributes.add(attribute);
    }

    public void addAttributes(final List<ReceiptRowAttribute> attributes) {
        // Appends in the given list's order; a null list makes ArrayList.addAll throw
        // NullPointerException.
        this.attributes.addAll(attributes);
    }

    public List<ReceiptRowAttribute> getAttributes() {
        // Returns the live list, so the caller's changes alter this row.
        return attributes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
