package com.obvalia.note.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Views of note_customer_profile_note_fragment: a, the notes; b, the layout that loads more;
 * c, the text shown when there are no notes.
 */
public abstract class NoteCustomerProfileNoteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ListView a;

  @NonNull
  public final SmartRefreshLayout b;

  @NonNull
  public final TextView c;

  protected NoteCustomerProfileNoteFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView a, SmartRefreshLayout b, TextView c) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
  }
}
