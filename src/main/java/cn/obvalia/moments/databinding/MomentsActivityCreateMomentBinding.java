/*
 * Holds direct references to the editor's views, picked out of the root by mapBindings, and binds
 * no variables: setting a variable is refused, field changes are ignored and there is never
 * pending work.
 */
package cn.obvalia.moments.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.nex3z.flowlayout.FlowLayout;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.talk.baseui.widgets.NavigationBar;

/**
 * Views of the moment editor (layout d): text, voice, photos and the labels.
 */
public class MomentsActivityCreateMomentBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navBar;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final View audioTip;

  @NonNull
  public final View recordAudioButton;

  @NonNull
  public final View addVoiceView;

  @NonNull
  public final VoicePlayView voicePlayer;

  @NonNull
  public final GridView photoGrid;

  @NonNull
  public final TextView selectedTopicText;

  @NonNull
  public final FlowLayout topicContainer;

  @NonNull
  public final View rootContainer;

  /**
   * mapBindings walks the root into an 11-slot array with no included layouts and no id table; the
   * private constructor casts slots 1 to 10 to the view fields in order.
   */
  public MomentsActivityCreateMomentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
  }

  private MomentsActivityCreateMomentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 passed to super is the count of observable fields; with none, onFieldChange has
    // nothing to watch.
    super(bindingComponent, root, 0);
    this.navBar = (NavigationBar) bindings[1];
    this.contentInput = (EditText) bindings[2];
    this.audioTip = (View) bindings[3];
    this.recordAudioButton = (View) bindings[4];
    this.addVoiceView = (View) bindings[5];
    this.voicePlayer = (VoicePlayView) bindings[6];
    this.photoGrid = (GridView) bindings[7];
    this.selectedTopicText = (TextView) bindings[8];
    this.topicContainer = (FlowLayout) bindings[9];
    this.rootContainer = (View) bindings[10];
    // setRootTag stores this binding on the root view, so a later lookup of the binding from that
    // view finds this object.
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returning false tells the caller that no variable with that id exists on this layout.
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
