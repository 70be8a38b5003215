package com.obvalia.note.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.cydevex.ui.widget.queryview.QueryListView;

/**
 * Views of note_activity_my_note_list: the list of notes and drafts, and the text shown when
 * there is none.
 */
public abstract class NoteActivityMyNoteListBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView noteListView;

  @NonNull
  public final TextView emptyView;

  protected NoteActivityMyNoteListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView noteListView, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteListView = noteListView;
    this.emptyView = emptyView;
  }
}
