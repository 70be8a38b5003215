package com.obvalia.talk.baseui.databinding;

import android.view.View;

/** Told when a row of a {@link MultiTypeAdapter} is tapped, with the row's item. */
public interface ItemClickPresenter<T> {
    void onItemClick(View v, T item);
}
