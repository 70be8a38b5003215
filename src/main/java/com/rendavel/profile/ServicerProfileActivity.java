/*
 * Opens a teacher's profile details. initViews places the detail fragment, seeded with only the
 * teacher id, in a FrameLayout built in code. It then wires the view model's profile and badges
 * LiveData to that fragment and starts both loads for the teacher id.
 */
package com.rendavel.profile;

import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.rendavel.profile.viewmodel.TeacherProfileViewModel;

import java.util.ArrayList;

/**
 * A teacher's profile details (long extra "teacher_id"): the detail header above the teacher's
 * moments, refreshed with the profile and badges the view model loads.
 */
@Route(path = "/profile/activity/teacher")
public class ServicerProfileActivity extends BaseBindingActivity<TeacherProfileViewModel, ViewDataBinding> {

    @Override
    protected int getLayoutResId() {
        // No layout resource; initViews sets the content view itself.
        return 0;
    }

    @Override
    protected void initViews() {
        // A missing extra gives id 0, and both loads still run for that id.
        long teacherId = getIntent().getLongExtra("teacher_id", 0);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        ServicerProfileDetailFragment fragment = ServicerProfileDetailFragment.create(
                new ServicerProfile(new MemberInfo(teacherId, 2)), null);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        // With this activity as the LiveData owner, updates stop once the activity is destroyed.
        mViewModel.getProfile().observe(this, fragment::setProfile);
        // The fragment receives a fresh ArrayList copied from each badge list, not the list the
        // view model holds.
        mViewModel.getBadges().observe(this, badges -> fragment.setBadges(new ArrayList<>(badges)));
        mViewModel.updateProfile(teacherId);
        mViewModel.getTeacherBadge(teacherId);
    }
}
