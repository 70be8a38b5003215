/*
 * Holds the five views of the note editing layout as final fields, set once by the subclass
 * constructor from the views it looks up. The root layout, vgRoot, is one of the five.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of note_activity_edit: the title and text inputs, and the bottom bar with the photo grid.
 */
public abstract class NoteActivityEditBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout vgRoot;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout vgBottom;

  @NonNull
  public final GridView gvPhotos;

  /**
   * _localFieldCount tells ViewDataBinding how many fields are observed; the Impl passes 0.
   */
  protected NoteActivityEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout vgRoot, EditText etTitle, EditText etContent, LinearLayout vgBottom, GridView gvPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vgRoot = vgRoot;
    this.etTitle = etTitle;
    this.etContent = etContent;
    this.vgBottom = vgBottom;
    this.gvPhotos = gvPhotos;
  }
}
