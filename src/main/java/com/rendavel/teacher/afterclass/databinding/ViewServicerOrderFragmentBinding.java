/*
 * Declares the base binding for the servicer order screen and exposes its query list and voice
 * play controller as final fields. A concrete subclass locates those views and passes them in
 * along with the local field count.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;

public abstract class ViewServicerOrderFragmentBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView queryListView;

  @NonNull
  public final VoicePlayViewController voicePlayController;

  protected ViewServicerOrderFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView queryListView,
      VoicePlayViewController voicePlayController) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = queryListView;
    this.voicePlayController = voicePlayController;
  }
}
