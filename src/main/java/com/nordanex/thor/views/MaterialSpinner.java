package com.nordanex.thor.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.nordanex.thor.util.SpinnerArrayAdapter;
import com.nordanex.thor.util.SpinnerArrayAdapterItem;

/** A labelled drop-down of items of type T, shown as a text input layout around an AutoCompleteTextView. */
public class MaterialSpinner<T> extends TextInputLayout {

    /** Told of each item the user picks, and of an item selected from code. */
    public interface MaterialSpinnerListener<T> {
        void itemSelected(SpinnerArrayAdapterItem<T> item);
    }

    private SpinnerArrayAdapter<T> adapter;
    private SpinnerArrayAdapterItem<T> selected;
    private MaterialSpinnerListener<T> listener;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLabel() {
        return getHint() == null ? null : getHint().toString();
    }

    public void setLabel(String label) {
        setHint(label);
    }

    private AutoCompleteTextView field() {
        // Expects the layout's edit text to be an AutoCompleteTextView; any other class fails the
        // cast.
        return (AutoCompleteTextView) getEditText();
    }

    public void setAdapter(SpinnerArrayAdapter<T> adapter) {
        this.adapter = adapter;
        // A new adapter clears the selection and the text without telling the listener; false
        // keeps the text change from filtering the list.
        selected = null;
        field().setText("", false);
        field().setAdapter(adapter);
        // The position is counted in the adapter's currently shown, possibly filtered, items.
        field().setOnItemClickListener((parent, view, position, id) -> select(adapter.getItem(position)));
    }

    /** A searchable spinner lets the user type to filter its items. */
    public void setSearchable(boolean searchable) {
        // TYPE_NULL makes the field take no typed text, so picking from the list is the only way
        // to choose.
        field().setInputType(searchable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    /** Selects the item at the position; a position outside the items selects nothing. */
    public void selectObjectById(int position) {
        // The position counts within the adapter's current, possibly filtered, items.
        if (adapter != null && position >= 0 && position < adapter.getCount()) select(adapter.getItem(position));
    }

    public SpinnerArrayAdapterItem<T> getSelectedObject() {
        return selected;
    }

    public void setOnSelectionListener(MaterialSpinnerListener<T> listener) {
        this.listener = listener;
    }

    public void clearError() {
        setError(null);
    }

    private void select(SpinnerArrayAdapterItem<T> item) {
        selected = item;
        // false keeps the new text from filtering the list, and the listener hears of the item
        // after the text is set.
        field().setText(item.getText(), false);
        if (listener != null) listener.itemSelected(item);
    }
}
