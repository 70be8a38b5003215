/*
 * Edits the remark shown for another member and saves it through `UserOperation.setRemark`. It is
 * started for a result via `start` and is also registered under a router path. The member comes
 * from the intent, and `initViews` prefills the current remark. A tap on the right nav button
 * submits the text. On success the code logs an analytics event, stores the updated member in
 * `MemberInfoManager`, and returns `RESULT_OK` with the new text under `"remark"`.
 */
package com.rendavel.profile.remark;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.ipalfish.im.chat.MemberInfoManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.operation.UserOperation;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

@Route(path = "/profile/activity/remark/user", group = "profile")
public class RemarkUserActivity extends BaseBindingActivity<RendaVelViewModel,ViewDataBinding> {
    private TextView nameText;
    private EditText remarkEdit;
    private MemberInfo memberInfo;

    public static void start(Activity activity,MemberInfo memberInfo,int requestCode){
        Intent intent = new Intent(activity,RemarkUserActivity.class);
        intent.putExtra("member_info",memberInfo);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remark_user;
    }

    @Override
    protected void getViews() {
        nameText = findViewById(R.id.tvName);
        remarkEdit = findViewById(R.id.edtRemark);
    }

    @Override
    protected boolean initData() {
        // The member may be null, yet this still returns true. The screen then opens with empty
        // fields, and saving does nothing.
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
        return true;
    }

    @Override
    protected void initViews() {
        if (null != memberInfo) {
            // The label shows the prefix string followed by the current remark, not the member's
            // name.
            nameText.setText(getString(R.string.remark_prefix) + memberInfo.getRemark());
            remarkEdit.setText(memberInfo.getRemark());
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onNavBarRightViewClick(){
        if (null == memberInfo) {
            return;
        }
        // The text is sent exactly as typed, including an empty string.
        UserOperation.setRemark(this, memberInfo.getId(), remarkEdit.getText().toString(), this::onSetRemarkResult);
    }

    private void onSetRemarkResult(HttpTask task){
        HttpEngine.Result result = task.result;
        // On failure the server message is toasted and the screen stays open for another try.
        if ( !result.success ){
            RendavelToastUtils.Companion.showToast(result.errorMessage());
            return;
        }

        // `hasRole(2)` selects which of the two event descriptions is logged under `"set_alias"`.
        if (memberInfo.hasRole(2)) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "set_alias", "给老师设置备注名成功");
        } else {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "set_alias", "给学生设置备注名成功");
        }

        RendavelToastUtils.Companion.showToast(AndroidPlatformUtil.isChineseLanguage()?"设置备注成功":"Done");
        // The text is read again from the field rather than taken from what was sent. If it
        // changed while the request was in flight, the stored and returned remark follows the
        // field.
        memberInfo.setRemark(remarkEdit.getText().toString());
        MemberInfoManager.instance().addMemberInfo(memberInfo);

        Intent data = new Intent();
        // The caller reads the saved text from the `"remark"` extra.
        data.putExtra("remark",remarkEdit.getText().toString());

        setResult(Activity.RESULT_OK,data);
        finish();
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
