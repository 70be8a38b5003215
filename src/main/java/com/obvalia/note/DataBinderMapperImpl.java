/*
 * Lets data binding find the binding classes of the note module's four layouts. getDataBinder maps
 * a layout resource id to a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag and builds the matching BindingImpl; getLayoutId turns a tag back into a resource id
 * through TAGS; collectDependencies lists the mappers of the modules this one builds on. Both
 * tables are filled once in the static block and only read afterwards.
 */
package com.obvalia.note;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.note.databinding.NoteActivityEditBindingImpl;
import com.obvalia.note.databinding.NoteActivityMyNoteListBindingImpl;
import com.obvalia.note.databinding.NoteActivityShareBindingImpl;
import com.obvalia.note.databinding.NoteCustomerProfileNoteFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the note module's data-binding layouts to their binding classes; a layout's root carries
 * the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a key it lacks, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_NOTEACTIVITYEDIT = 1;

  private static final int LAYOUT_NOTEACTIVITYMYNOTELIST = 2;

  private static final int LAYOUT_NOTEACTIVITYSHARE = 3;

  private static final int LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  private static final HashMap<String, Integer> TAGS = new HashMap<>(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_edit, LAYOUT_NOTEACTIVITYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_my_note_list, LAYOUT_NOTEACTIVITYMYNOTELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_share, LAYOUT_NOTEACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_customer_profile_note_fragment,
        LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT);
    TAGS.put("layout/note_activity_edit_0", R.layout.note_activity_edit);
    TAGS.put("layout/note_activity_my_note_list_0", R.layout.note_activity_my_note_list);
    TAGS.put("layout/note_activity_share_0", R.layout.note_activity_share);
    TAGS.put("layout/note_customer_profile_note_fragment_0", R.layout.note_customer_profile_note_fragment);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout of another module gives 0 here, and null tells the caller this mapper has no
    // binding for it.
    if (localizedLayoutId <= 0) {
      return null;
    }
    Object tag = view.getTag();
    // A known layout whose root has no tag cannot be matched to a binding class, so this fails
    // instead of guessing.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch (localizedLayoutId) {
      case LAYOUT_NOTEACTIVITYEDIT:
        // The tag must match exactly, e.g. "layout/note_activity_edit_0"; any other tag throws
        // rather than binding the wrong class.
        if ("layout/note_activity_edit_0".equals(tag)) {
          return new NoteActivityEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_activity_edit is invalid. Received: " + tag);
      case LAYOUT_NOTEACTIVITYMYNOTELIST:
        if ("layout/note_activity_my_note_list_0".equals(tag)) {
          return new NoteActivityMyNoteListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_activity_my_note_list is invalid. Received: " + tag);
      case LAYOUT_NOTEACTIVITYSHARE:
        if ("layout/note_activity_share_0".equals(tag)) {
          return new NoteActivityShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for note_activity_share is invalid. Received: " + tag);
      case LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT:
        if ("layout/note_customer_profile_note_fragment_0".equals(tag)) {
          return new NoteCustomerProfileNoteFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException(
            "The tag for note_customer_profile_note_fragment is invalid. Received: " + tag);
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The form for several root views always returns null here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0 instead of a resource id.
    Integer layoutId = tag == null ? null : TAGS.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name, "_all"; every other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 fits the two mappers added below, so layouts and ids of those modules can be
    // resolved too.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    return result;
  }
}
