/*
 * Lets a teacher manage profile tags across three lists: the tags they hold, preset tags from
 * which one is chosen, and suggested tags. onCreate requests the lists and the chosen label
 * through TagsOperation, and each list is drawn as clickable TextViews. Clicks send add, delete or
 * select requests, and only their success callbacks change the lists or selectedLabel, after which
 * the affected containers are rebuilt from scratch. Tags are matched by getId, never by object
 * identity.
 */
package com.obvalia.teacher.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.teacher.settings.databinding.ActivityModifyServicerTagsBinding;
import com.obvalia.teacher.settings.operation.TagsOperation;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * ARouter registers the activity under this path so it can be opened by path.
 */
@Route(path = "/teacher_setting/setting/modify/tags", name = "老师选择标签")
public class ModifyServicerTagsActivity extends BaseBindingActivity<RendaVelViewModel, ActivityModifyServicerTagsBinding> {

    /**
     * Tags the user holds, compared by id; addTag refuses to grow it past 5.
     */
    private final ArrayList<UserLabel> selectedTags = new ArrayList<>();
    private final ArrayList<UserLabel> suggestedTags = new ArrayList<>();
    /**
     * A tag added through addTag is appended here when no entry has its id, and removed again when
     * it is deleted.
     */
    private final ArrayList<UserLabel> presetTags = new ArrayList<>();

    /**
     * Null until getSelectedUserLabel or a choice click sets it; while null, no preset view is
     * highlighted.
     */
    private UserLabel selectedLabel;

    /**
     * The limit uses the local selectedTags list, so with 5 tags present a sixth click only shows
     * the toast and sends no request.
     */
    private void addTag(final UserLabel label) {
        UMAnalyticsHelper.reportEvent(this, "individual_label", "添加标签");
        if (selectedTags.size() >= 5) {
            RendavelToastUtils.INSTANCE.showToast(AndroidPlatformUtil.isChineseLanguage() ? "最多只能有5个性标签" : "Sorry, you can only add 5 tags");
        } else {
            TagsOperation.addUserLabel(this, label, new TagsOperation.OnAddUserLabel() {
                @Override
                public void onFailed(String tip) {
                    RendavelToastUtils.INSTANCE.showToast(tip);
                }

                @Override
                public void onSuccess() {
                    // Keeps presetTags free of id duplicates, so a tag added from suggestions
                    // shows once among the choices.
                    if (!isInPreset(label)) {
                        presetTags.add(label);
                    }
                    selectedTags.add(label);
                    // All three containers are rebuilt because the tag's highlight changes in the
                    // suggested list as well as in the other two.
                    refreshAll();
                }
            });
        }
    }

    /**
     * Nothing changes locally until the server confirms; on failure only the tip is shown and the
     * lists stay as they were.
     */
    private void deleteTag(final UserLabel label) {
        TagsOperation.deleteUserLabel(this, label, new TagsOperation.OnDeleteUserLabel() {
            @Override
            public void onSuccess() {
                if (isInPreset(label)) {
                    removeFromPreset(label);
                }
                removeFromSelected(label);
                refreshAll();
            }

            @Override
            public void onFailed(String tip) {
                RendavelToastUtils.INSTANCE.showToast(tip);
            }
        });

    }

    // Tags already owned by the user are always highlighted; suggested ones only when already selected.
    private TextView createTagView(UserLabel label, boolean isDeletable) {
        TextView labelView = newTagView(label);
        if (isDeletable) {
            applyTagStyle(labelView, true);
        } else if (isInSelected(label)) {
            applyTagStyle(labelView, true);
        } else {
            applyTagStyle(labelView, false);
        }
        // A held-tag view can only delete, and only if the tag is still selected; a suggested-tag
        // view toggles, deleting when selected and adding otherwise.
        labelView.setOnClickListener(view -> {
            if (isDeletable) {
                if (isInSelected(label)) {
                    deleteTag(label);
                }
            } else {
                if (isInSelected(label)) {
                    deleteTag(label);
                } else {
                    addTag(label);
                }
            }
            // Click tracking runs after the request is started, whichever branch was taken.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return labelView;
    }

    private TextView createChoiceTagView(UserLabel label) {
        TextView labelView = newTagView(label);
        // The highlight compares ids, so a different UserLabel object with the same id still
        // counts as chosen.
        applyTagStyle(labelView, selectedLabel != null && selectedLabel.getId().equals(label.getId()));
        labelView.setOnClickListener(view -> {
            // selectedLabel changes only in the callback; clicking the chosen tag again sends
            // another select and never clears the choice.
            TagsOperation.selectUserLabel(ModifyServicerTagsActivity.this, label, () -> {
                selectLabel(label);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return labelView;
    }

    /**
     * Each list is cleared before being refilled, so a repeated load replaces rather than appends;
     * only the success path is handled.
     */
    private void loadLabels() {
        TagsOperation.getUserLabels(this, new TagsOperation.OnGetUserLabels() {
            @Override
            public void onSuccess(ArrayList<UserLabel> selected, ArrayList<UserLabel> preset, ArrayList<UserLabel> suggested) {
                selectedTags.clear();
                selectedTags.addAll(selected);
                refreshSelectedTags();

                suggestedTags.clear();
                suggestedTags.addAll(suggested);
                refreshSuggestedTags();

                presetTags.clear();
                presetTags.addAll(preset);
                refreshPresetTags();
            }
        });
    }

    /**
     * Linear scan by id; isInPreset below does the same over presetTags.
     */
    private boolean isInSelected(UserLabel label) {
        for (UserLabel tag : selectedTags) {
            if (tag.getId().equals(label.getId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isInPreset(UserLabel label) {
        for (UserLabel tag : presetTags) {
            if (tag.getId().equals(label.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the preset list depends on selectedLabel, so only it is rebuilt.
     */
    private void selectLabel(UserLabel label) {
        selectedLabel = label;
        refreshPresetTags();
    }

    /**
     * Used as the callback for getSelectedUserLabel in onCreate.
     */
    private void updateSelectedLabel(UserLabel label) {
        selectedLabel = label;
        refreshPresetTags();
    }

    private void refreshAll() {
        refreshPresetTags();
        refreshSelectedTags();
        refreshSuggestedTags();

    }

    /**
     * Views are removed first so each call draws exactly one view per tag; d is shown and g hidden
     * only when the list is empty.
     */
    private void refreshSelectedTags() {
        mBindingView.g.removeAllViews();
        if (selectedTags.size() < 1) {
            mBindingView.d.setVisibility(View.VISIBLE);
            mBindingView.g.setVisibility(View.GONE);
        } else {
            mBindingView.d.setVisibility(View.GONE);
            mBindingView.g.setVisibility(View.VISIBLE);
        }
        for (UserLabel label : selectedTags) {
            mBindingView.g.addView(createTagView(label, true));
        }
    }

    /**
     * c is hidden when there are no preset tags, and each entry is drawn by createChoiceTagView.
     */
    private void refreshPresetTags() {
        mBindingView.h.removeAllViews();
        if (presetTags.isEmpty()) {
            mBindingView.c.setVisibility(View.GONE);
        } else {
            mBindingView.c.setVisibility(View.VISIBLE);
        }
        for (UserLabel label : presetTags) {
            mBindingView.h.addView(createChoiceTagView(label));
        }
    }

    /**
     * Suggested tags are drawn as non-deletable, so their click toggles add and delete.
     */
    private void refreshSuggestedTags() {
        mBindingView.i.removeAllViews();
        for (UserLabel label : suggestedTags) {
            mBindingView.i.addView(createTagView(label, false));
        }
    }

    /**
     * The break matters: continuing a for-each after remove would throw
     * ConcurrentModificationException, and only the first id match is removed.
     */
    private void removeFromSelected(UserLabel label) {
        for (UserLabel tag : selectedTags) {
            if (tag.getId().equals(label.getId())) {
                selectedTags.remove(tag);
                break;
            }
        }
    }

    private void removeFromPreset(UserLabel label) {
        for (UserLabel tag : presetTags) {
            if (tag.getId().equals(label.getId())) {
                presetTags.remove(tag);
                break;
            }
        }
    }

    /**
     * true applies drawable b with color d, false applies drawable a with color e.
     */
    private void applyTagStyle(TextView label, boolean gray) {
        if (gray) {
            label.setBackgroundResource(R.drawable.b);
            label.setTextColor(getResources().getColor(R.color.d));
        } else {
            label.setBackgroundResource(R.drawable.a);
            label.setTextColor(getResources().getColor(R.color.e));
        }
    }

    /**
     * The view takes a wrap-content size, 8dp top and end margins, 6dp horizontal padding and
     * centered text; its text color is set again by applyTagStyle.
     */
    public TextView newTagView(UserLabel label) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, AndroidPlatformUtil.dpToPx(8, this),
                AndroidPlatformUtil.dpToPx(8, this), 0);
        tv.setLayoutParams(lp);
        int paddingX = AndroidPlatformUtil.dpToPx(6, this);
        tv.getPaint().setTextSize(ResourcesUtils.getDimension(this, R.dimen.c));
        tv.setTextColor(getResources().getColor(R.color.e));
        tv.setPadding(paddingX, 0, paddingX, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setText(label.getName());
        return tv;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }

    /**
     * If the selected label arrives before the lists, the preset container is first drawn empty
     * and then redrawn with the highlight by loadLabels, so the two requests can finish in either
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isDestroy()) {
            loadLabels();
            TagsOperation.getSelectedUserLabel(this, this::updateSelectedLabel);
        }
        // The page-enter event is reported even when loading was skipped.
        UMAnalyticsHelper.reportEvent(this, "individual_label", "页面进入");
    }
}
