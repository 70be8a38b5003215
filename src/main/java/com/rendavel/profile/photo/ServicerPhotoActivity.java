/*
 * Shows one user's photos in a three-column paged grid and lets the owner edit them. open puts the
 * user and a photo count into the Intent, and initData reads both and builds PhotoList. initViews
 * wires up the grid, its adapter and tap handling before the first refresh, and an OK result from
 * the editor refreshes again. Ownership is checked against the signed-in account's id each time it
 * matters.
 */
package com.rendavel.profile.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * All photos of one user ("servicer"; "total" is the count for the title). A tap shows the photo
 * big; for the user's own photos the right button opens the editor.
 */
@Route(path = "/profile/activity/servicer/photo", group = "profile")
public class ServicerPhotoActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private static final int kRequestEdit = 1001;
    private MemberInfo servicer;
    private int total;
    private PhotoList photoList;
    private QueryGridView2 gridView;

    public static void open(Context context, MemberInfo servicer, int total) {
        Intent intent = new Intent(context, ServicerPhotoActivity.class);
        intent.putExtra("servicer", servicer);
        intent.putExtra("total", total);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, MemberInfo servicer, ArrayList<Picture> photos,
                            String eventId, String eventLabel, int index) {
        UMAnalyticsHelper.onEvent(context, eventId, eventLabel);
        // Only the photo count travels on; a null list counts as 0.
        open(context, servicer, photos == null ? 0 : photos.size());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_photo;
    }

    @Override
    protected void getViews() {
        gridView = findViewById(R.id.grvPhotos);
    }

    @Override
    protected boolean initData() {
        servicer = (MemberInfo) getIntent().getSerializableExtra("servicer");
        Object count = getIntent().getSerializableExtra("total");
        // A missing or non-Integer extra gives a title count of 0.
        total = count instanceof Integer ? (Integer) count : 0;
        // Without the user there is nothing to list, so setup stops here with false, before
        // photoList is created.
        if (servicer == null) {
            return false;
        }
        photoList = new PhotoList(servicer, false);
        return true;
    }

    private boolean isMine() {
        // Reads servicer, so it is only valid after initData has returned true.
        return servicer.getId() == AccountImpl.instance().getUserId();
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.photos_title, total));
        if (isMine()) {
            getMNavBar().setRightText(getString(R.string.edit));
        }
        // The same 3 dp gap goes to the grid and to the adapter's column layout, so both agree on
        // three columns and the spacing between them.
        int space = AndroidPlatformUtil.dpToPx(3.0F, this);
        GridRecycleView recyclerView = gridView.getRefreshableView();
        recyclerView.setNumColumns(3);
        recyclerView.setHorizontalSpacing(space);
        recyclerView.setVerticalSpacing(space);
        ServicerPhotoAdapter adapter = new ServicerPhotoAdapter(this, photoList);
        adapter.setColumnLayout(3, space);
        gridView.setLoaderAdapter(photoList, adapter);
        gridView.setLoadMoreOnLastItemVisible(true);
        recyclerView.setOnItemClickListener((a, v, position) ->
                ServicerPhotoBigPictureActivity.open(this, servicer, position, total, isMine()));
        // The first query starts only after the adapter is attached, so its results reach the
        // grid.
        photoList.refresh();
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Checked again so a click on the right area opens the editor only for the owner, whose
        // nav bar alone shows the edit text.
        if (isMine()) {
            ServicerPhotoEditActivity.start(this, servicer, kRequestEdit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // kRequestEdit ties this result to the editor opened above. Only RESULT_OK reloads, so a
        // cancelled edit keeps the current list.
        if (requestCode == kRequestEdit && resultCode == RESULT_OK) {
            photoList.refresh();
        }
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
