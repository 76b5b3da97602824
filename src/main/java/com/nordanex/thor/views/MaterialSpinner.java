package com.nordanex.thor.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/** A labelled drop-down of items of type T, shown as a text input layout. */
public class MaterialSpinner<T> extends TextInputLayout {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLabel() {
        return getHint() == null ? null : getHint().toString();
    }

    public void setLabel(String label) {
        setHint(label);
    }
}
