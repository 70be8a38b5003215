/*
 * Shows every course another member has bought. open packs the member and a count into an Intent.
 * initData reads them back and builds a CoursePurchaseList for the member's id. initViews puts the
 * count in the title, attaches an OtherPurchasedLessonAdapter over the list and starts its first
 * load.
 */
package com.obvalia.course.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

/**
 * Every course another user ("user") has bought; "count" goes in the title.
 */
public class OtherPurchasedCourseActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private MemberInfo user;
    private int count;
    private CoursePurchaseList purchaseList;

    public static void open(Context context, MemberInfo user, int count) {
        Intent intent = new Intent(context, OtherPurchasedCourseActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("count", count);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_other_purchased_course;
    }

    @Override
    protected boolean initData() {
        user = (MemberInfo) getIntent().getSerializableExtra("user");
        // A missing count reads as 0.
        count = getIntent().getIntExtra("count", 0);
        // With no member there is no id to list purchases for, so this returns false before
        // purchaseList is built.
        if (user == null) {
            return false;
        }
        purchaseList = new CoursePurchaseList(user.getId());
        return true;
    }

    @Override
    protected void initViews() {
        // count fills the title's format argument.
        getMNavBar().setLeftText(getString(R.string.purchased_courses_title, count));
        ListView listView = findViewById(R.id.lvCourses);
        listView.setAdapter(new OtherPurchasedLessonAdapter(this, purchaseList, Channel.kCourseList));
        // The adapter is attached before the load starts, so the results fill a list already on
        // screen.
        purchaseList.refresh();
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
