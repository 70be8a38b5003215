/*
 * Opens a student's profile page. getLayoutResId returns 0, and initViews builds a FrameLayout
 * container in code and places the detail fragment in it, seeded with only the user id. It then
 * requests the full profile over HTTP and hands a successful result to that same fragment.
 */
package com.rendavel.profile;

import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.profile.UserInfo;

/**
 * A student's profile page (long extra "user_id"): the profile details above the student's moments,
 * refreshed from the server.
 */
@Route(path = "/profile/activity/student")
public class CustomerProfileActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private CustomerProfileDetailFragment fragment;

    @Override
    protected int getLayoutResId() {
        // No layout resource; initViews sets the content view itself.
        return 0;
    }

    @Override
    protected void initViews() {
        // A missing extra gives id 0, and the page is still shown and requested for that id.
        long userId = getIntent().getLongExtra("user_id", 0);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction's replace finds its container by this id, so the view needs one
        // before the commit.
        container.setId(android.R.id.custom);
        setContentView(container);
        fragment = CustomerProfileDetailFragment.newInstance(new UserInfo(new MemberInfo(userId, 1)));
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        new HttpTaskBuilder("/profile/student/other/v2")
                .addParam("user_id", userId)
                .setLifecycleOwner(this)
                .setListener(task -> {
                    // On a failed result nothing changes, and the fragment keeps the id-only
                    // profile it was created with.
                    if (task.result.success) {
                        fragment.updateUserInfo(new UserInfo().parse(task.result.data));
                    }
                })
                .execute();
    }
}
