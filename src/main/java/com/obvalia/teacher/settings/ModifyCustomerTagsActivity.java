/*
 * Shows the tags the user has chosen in one row and optional tags in another, and lets a tap add
 * or remove a tag through TagsOperation. onCreate loads both lists once. selectedLabels then
 * changes only in success callbacks, and each change is followed by refreshLabels, which rebuilds
 * both rows from scratch. Every tap goes through onLabelClicked, which chooses add or remove by
 * whether the label's id is already selected. An add is refused before any request once five tags
 * are selected.
 */
package com.obvalia.teacher.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.teacher.settings.databinding.CustomerSettingActivityModifyCustomerTagsBinding;
import com.obvalia.teacher.settings.operation.TagsOperation;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

@Route(name = "设置用户标签", path = "/junior_setting/setting/custom/tags")
public class ModifyCustomerTagsActivity extends BaseBindingActivity<RendaVelViewModel, CustomerSettingActivityModifyCustomerTagsBinding> {

    /**
     * Tags the user currently has. They are compared by id rather than by object, and this is the
     * only list that add and remove change.
     */
    private final ArrayList<UserLabel> selectedLabels = new ArrayList<>();
    /**
     * Optional tags from the load; nothing in this class changes it afterwards, so a chosen tag
     * stays in this row and is drawn in the selected style.
     */
    private final ArrayList<UserLabel> candidateLabels = new ArrayList<>();

    /**
     * When true, the tip view is made visible once the tags have loaded.
     */
    protected boolean showTip = false;

    /**
     * When non-empty, every add attempt reports an analytics event with this id, including
     * attempts then refused by the five-tag limit.
     */
    protected String sourceId = null;

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_setting_activity_modify_customer_tags;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tags are requested only while the activity is not being destroyed.
        if (!isDestroy()) {
            loadLabels();
        }

        // The page-entry event is reported whether or not the load was started.
        UMAnalyticsHelper.reportEvent(this, "individual_label", "页面进入");

    }

    private void addLabel(UserLabel label) {
        if (!TextUtils.isEmpty(sourceId)) {
            UMAnalyticsHelper.reportEvent(this, "Tag_For_Student", sourceId);
        }

        // The limit is checked against the local list, so with 5 tags selected a sixth tap shows a
        // toast and sends no request.
        if (selectedLabels.size() >= 5) {
            ToastUtil.showToast(
                    AndroidPlatformUtil.isChineseLanguage() ? "最多只能有5个性标签" : "Sorry, you can only add 5 tags");
            return;
        }

        TagsOperation.addUserLabel(this, label, new TagsOperation.OnAddUserLabel() {
            @Override
            public void onFailed(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onSuccess() {
                // The local list grows only after the server accepts the tag, so a failed add
                // leaves both rows as they were.
                selectedLabels.add(label);
                refreshLabels();
            }
        });
    }

    private void removeLabel(UserLabel label) {
        TagsOperation.deleteUserLabel(this, label, new TagsOperation.OnDeleteUserLabel() {
            @Override
            public void onSuccess() {
                // Removal is by id, because the tapped label may be a candidate-row object rather
                // than the one stored in selectedLabels.
                removeSelectedLabel(label);
                refreshLabels();
            }

            @Override
            public void onFailed(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    /**
     * Chips in the selected row always get the selected style, while candidate chips are styled as
     * selected only if a tag with the same id is chosen. The row flag is captured in the click
     * listener so that onLabelClicked knows which row was tapped.
     */
    private TextView createClickableLabelView(UserLabel label, boolean selected) {
        TextView textView = createLabelTextView(label);

        if (selected) {
            applyLabelStyle(textView, true);
        } else {
            applyLabelStyle(textView, containsLabel(label));
        }

        View.OnClickListener labelClickListener = view -> onLabelClicked(selected, label, view);
        textView.setOnClickListener(labelClickListener);

        return textView;
    }

    private void loadLabels() {
        TagsOperation.getUserLabels(this, new TagsOperation.OnGetUserLabels() {
            @Override
            public void onSuccess(ArrayList<UserLabel> selectedLabel, ArrayList<UserLabel> recommendedLabels, ArrayList<UserLabel> optionalLabels) {
                // The list is replaced rather than appended to, so a reload does not duplicate
                // tags.
                selectedLabels.clear();
                selectedLabels.addAll(selectedLabel);
                refreshSelectedLabels();

                candidateLabels.clear();
                candidateLabels.addAll(optionalLabels);
                refreshCandidateLabels();

                if (showTip) {
                    findViewById(R.id.tip_view).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Matches on getId() with equals, so two label objects with the same id count as the same tag.
     */
    private boolean containsLabel(UserLabel label) {
        for (UserLabel userLabel : selectedLabels) {
            if (userLabel.getId().equals(label.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A chip in the selected row can only remove, while a candidate chip toggles. Example: tapping
     * candidate X while X is selected sends a delete; after that succeeds, tapping X again sends
     * an add.
     */
    @SensorsDataInstrumented
    private void onLabelClicked(boolean selected, UserLabel label, View v) {
        if (selected) {
            if (containsLabel(label)) {
                removeLabel(label);
            }
        } else {
            if (containsLabel(label)) {
                removeLabel(label);
            } else {
                addLabel(label);
            }
        }
        // The click is tracked after the add or remove has been started, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both rows are rebuilt because each candidate's style depends on selectedLabels.
     */
    private void refreshLabels() {
        refreshSelectedLabels();
        refreshCandidateLabels();
    }

    private void refreshSelectedLabels() {
        // Old chips are dropped and new ones created, so each listener holds the current label
        // object and selection state.
        mBindingView.selectedTagsLayout.removeAllViews();
        // With no tags, the empty-state view takes the place of the selected row.
        if (selectedLabels.size() < 1) {
            mBindingView.emptyTagsView.setVisibility(View.VISIBLE);
            mBindingView.selectedTagsLayout.setVisibility(View.GONE);
        } else {
            mBindingView.emptyTagsView.setVisibility(View.GONE);
            mBindingView.selectedTagsLayout.setVisibility(View.VISIBLE);
        }

        for (UserLabel label : selectedLabels) {
            mBindingView.selectedTagsLayout.addView(createClickableLabelView(label, true));
        }
    }

    private void refreshCandidateLabels() {
        mBindingView.candidateTagsLayout.removeAllViews();
        for (UserLabel label : candidateLabels) {
            mBindingView.candidateTagsLayout.addView(createClickableLabelView(label, false));
        }
    }

    /**
     * Only the first id match is removed. The break also ends the for-each loop right after the
     * list is modified, before the iterator would be advanced over the changed list.
     */
    private void removeSelectedLabel(UserLabel label) {
        for (UserLabel userLabel : selectedLabels) {
            if (userLabel.getId().equals(label.getId())) {
                selectedLabels.remove(userLabel);
                break;
            }
        }
    }

    private void applyLabelStyle(TextView textView, boolean selected) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.bg_tag_selected);
            textView.setTextColor(
                    getResources().getColor(R.color.tag_text_selected));
        } else {
            textView.setBackgroundResource(R.drawable.bg_tag_normal);
            textView.setTextColor(
                    getResources().getColor(R.color.tag_text_normal));
        }
    }

    /**
     * Builds an unstyled chip: wrap-content size, 8dp top and right margins, 6dp side padding,
     * centred name and the normal text colour. The callers above then apply the selected or normal
     * style.
     */
    public TextView createLabelTextView(UserLabel label) {
        TextView textView = new TextView(this);
        ViewGroup.MarginLayoutParams autoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoParams.setMargins(0,
                AndroidPlatformUtil.dpToPx(8, this), AndroidPlatformUtil.dpToPx(8, this), 0);
        textView.setLayoutParams(autoParams);
        textView.getPaint().setTextSize(
                ResourcesUtils.getDimension(this, R.dimen.tag_text_size));
        textView.setTextColor(getResources().getColor(R.color.tag_text_normal));
        textView.setPadding(AndroidPlatformUtil.dpToPx(6, this), 0, AndroidPlatformUtil.dpToPx(6, this), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(label.getName());
        return textView;
    }

}
