/*
 * Keeps the data binding of a RecyclerView row, whose root view becomes the holder's item view, so
 * adapters can reach the row's binding later.
 */
package com.obvalia.talk.baseui.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView row held by its data binding. */
public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final T binding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public T getBinding() {
        return binding;
    }
}
