package com.obvalia.note.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of note_activity_share: e, the line above the channels; d, the line under it.
 */
public abstract class NoteActivityShareBinding extends ViewDataBinding {
  @NonNull
  public final TextView e;

  @NonNull
  public final TextView d;

  protected NoteActivityShareBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView e, TextView d) {
    super(_bindingComponent, _root, _localFieldCount);
    this.e = e;
    this.d = d;
  }
}
