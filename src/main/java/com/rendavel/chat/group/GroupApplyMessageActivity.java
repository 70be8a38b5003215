/*
 * Lists the applications to join this account's groups and lets the owner accept the open ones.
 * The GroupApplyList query feeds a list whose rows show the applicant, the group and the note.
 * Each row has an action that is either an inert accepted label or an accept button. accept sends
 * the decision for that group and applicant and, on success, reloads the whole list so the row
 * shows the accepted state from the server.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.chat.R;
import com.rendavel.chat.group.model.GroupApplyList;
import com.rendavel.chat.operation.GroupOperation;
import com.rendavel.chat.utils.ListRow;

/** The applications to join this account's groups; each open one can be accepted. */
@Route(path = "/message/activity/group/apply/message")
public class GroupApplyMessageActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryListView listView;
    /**
     * There is one instance for the life of the page, given both to the list view and to the
     * adapter.
     */
    private final GroupApplyList applications = new GroupApplyList();

    public static void open(Context context) {
        ARouter.getInstance().build("/message/activity/group/apply/message").navigation(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_list_page;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qlvChatList);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.group_applications_title));
        }
        listView.setEmptyHint(getString(R.string.group_applications_empty), getResources().getColor(R.color.chat_text_hint));
        listView.setLoaderAdapter(applications, new BaseListAdapter<GroupApplyList.Application>(this, applications) {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                GroupApplyList.Application application = (GroupApplyList.Application) getItem(position);
                ListRow row = ListRow.of(GroupApplyMessageActivity.this, convertView, parent,
                        application.applicant.getAvatarUrl(), application.applicant.getDisplayName(),
                        getString(R.string.group_application_line, application.groupName, application.reason));
                if (application.accepted) {
                    // A null listener leaves the accepted label with no click action.
                    row.setAction(getString(R.string.group_application_accepted), null);
                } else {
                    row.setAction(getString(R.string.group_application_accept), v -> accept(application));
                }
                return row.view;
            }
        });
        // The list loads once here and reloads only after an accept succeeds.
        listView.refresh();
    }

    private void accept(GroupApplyList.Application application) {
        // The application is identified by its group id plus the applicant's uid. On failure the
        // row stays as it was and the error is shown in a toast.
        GroupOperation.acceptApplication(this, application.groupId, application.applicant.getId(), (success, error) -> {
            if (success) {
                listView.refresh();
            } else {
                RendavelToastUtils.instance.showToast(error);
            }
        });
    }
}
