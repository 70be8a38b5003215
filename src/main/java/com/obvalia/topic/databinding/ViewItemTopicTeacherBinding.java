/*
 * Holds the views of one teacher cell in view_item_topic_teacher: the avatar, flag, badge, name
 * and call button. setServicerProfile is the only place where the binding changes a view, and it
 * fills just the name. The images and the button are left for the caller.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * Views of view_item_topic_teacher: one teacher; the variable servicerProfile fills the name.
 */
public class ViewItemTopicTeacherBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final ImageView imgBadge;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView btnCall;

  @Nullable
  protected ServicerProfile mServicerProfile;

  public ViewItemTopicTeacherBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots are mapped. Slots 1 to 5 are read and slot 0 is left unread.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
  }

  private ViewItemTopicTeacherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.imgAvatar = (ImageView) bindings[1];
    this.imgFlag = (ImageView) bindings[2];
    this.imgBadge = (ImageView) bindings[3];
    this.textName = (TextView) bindings[4];
    this.btnCall = (TextView) bindings[5];
    setRootTag(root);
  }

  @Nullable
  public ServicerProfile getServicerProfile() {
    return mServicerProfile;
  }

  /**
   * Sets the name at once, since executeBindings is empty, so the call belongs on the main thread.
   * The avatar, flag, badge and button keep their earlier state, so a recycled cell must have them
   * reset by the caller.
   */
  public void setServicerProfile(@Nullable ServicerProfile servicerProfile) {
    this.mServicerProfile = servicerProfile;
    // A null profile clears the name instead of leaving the previous teacher's name.
    textName.setText(servicerProfile == null ? null : servicerProfile.getDisplayName());
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable id is accepted, so the profile can only be set through setServicerProfile.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
