/*
 * Lets the user select photos of one member in a three-column grid and delete them on the server.
 * `start` launches it for a result with the member as an extra. `initData` builds an
 * owner-filtered `PhotoList` without header cells, and `setupGridView` binds it to an adapter in
 * edit mode and starts the first load. Tapping a cell toggles its selection in the adapter. Delete
 * asks for confirmation, posts the selected ids and returns `RESULT_OK` on success, while the
 * right nav button returns `RESULT_CANCELED` without deleting anything.
 */
package com.rendavel.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.rendavel.profile.R;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicerPhotoEditActivity extends BaseBindingActivity<RendaVelViewModel,ViewDataBinding> {
    private PhotoList photoList;
    private ServicerPhotoAdapter adapter;
    private QueryGridView2 gridView;

    /**
     * The caller gets the outcome in `onActivityResult` under `request_code`: `RESULT_OK` only
     * after a successful delete, `RESULT_CANCELED` from the close button.
     */
    public static void start(Activity activity,MemberInfo servicer,int request_code){
        Intent intent = new Intent(activity,ServicerPhotoEditActivity.class);
        intent.putExtra("servicer",servicer);
        activity.startActivityForResult(intent,request_code);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_photo_edit;
    }

    @Override
    protected void getViews() {
        gridView = findViewById(R.id.grvPhotos);
    }

    @Override
    protected boolean initData() {
        MemberInfo servicer = (MemberInfo) getIntent().getSerializableExtra("servicer");
        // Without a member there is no owner to query, so setup reports failure by returning
        // false.
        if ( null == servicer ){
            return false;
        }

        // Passing false keeps `PhotoList` from inserting its header cells in `notifyListUpdate`,
        // so each grid position maps directly to a fetched photo and selection indexes stay
        // aligned.
        photoList = new PhotoList(servicer,false);
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.cancel));
        getMNavBar().setRightText(getString(R.string.close));

        this.findViewById(R.id.vgEdit).setVisibility(View.VISIBLE);
        setupGridView();
    }

    @Override
    protected void onNavBarRightViewClick(){
        super.onNavBarRightViewClick();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void setupGridView(){
        // 3dp converted to pixels for the screen density, e.g. 9 px at density 3.0. The same value
        // is used for both gaps, the top and bottom padding, and the adapter's column layout.
        int space = AndroidPlatformUtil.dpToPx(3.0F,this);

        GridRecycleView gridRecycleView = gridView.getRefreshableView();
        gridRecycleView.setNumColumns(3);
        gridRecycleView.setHorizontalSpacing(space);
        gridRecycleView.setVerticalSpacing(space);
        gridRecycleView.setPadding(0,space,0, space);

        adapter = new ServicerPhotoAdapter(this, photoList);
        adapter.setEditMode(true);
        adapter.setColumnLayout(3,space);

        // Fetches the next page when the last cell scrolls into view.
        gridView.setLoadMoreOnLastItemVisible(true);
        gridView.setLoaderAdapter(photoList, adapter);
        gridView.getRefreshableView().setOnItemClickListener(this::onItemClick);
        // Runs after the list and adapter are bound to the grid. `refresh` also re-arms the list's
        // header flag, which has no effect here because headers are off.
        photoList.refresh();
    }

    @Override
    protected void registerListeners() {
        this.findViewById(R.id.tvDelete).setOnClickListener(this::onDeleteClick);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v){
        // With nothing selected, a hint in the device language is shown and no dialog opens. The
        // click is tracked on both paths.
        if ( adapter.getSelectedPhotoIds().size() < 1 ){
            String str = AndroidPlatformUtil.isChineseLanguage()?"请选择要删除的照片。":"Please select the photos.";
            RendavelToastUtils.Companion.showToast(str);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The callback receives whether the user confirmed. The selected ids are read again at
        // confirmation time, not captured here.
        SDAlertDlg alert = SDAlertDlg.showDlg(getString(R.string.confirm_delete_photos), ServicerPhotoEditActivity.this, this::onDeleteConfirmed);
        alert.setConfirmText(getString(R.string.delete)).setCancelText(getString(R.string.close));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDeleteConfirmed(boolean confirmed){
        if ( !confirmed ){
            return;
        }

        deletePhotos(adapter.getSelectedPhotoIds());
    }

    private void onItemClick(BaseListAdapter2 adapter, View v, int position){
        // The lambda parameter named `adapter` shadows the field, so `this.adapter` is needed to
        // reach the `ServicerPhotoAdapter`.
        this.adapter.toggleSelection(position );
    }

    private void deletePhotos(ArrayList<Long> pids){
        // The HUD stays up until `onDeleteResult` dismisses it. The request body is
        // `{"pids":[...]}`; for example, selected ids 12 and 40 give `{"pids":[12,40]}`. A
        // `JSONException` is only logged, and the request is still sent.
        XCProgressHUD.show(this);
        JSONObject params = new JSONObject();
        try {
            JSONArray ids = new JSONArray();

            for(Long pid : pids ){
                ids.put(pid);
            }

            params.put("pids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/media/photo/del")
                .setParams(params)
                .setLifecycleOwner(this)
                .setListener(this::onDeleteResult)
                .execute();
    }

    private void onDeleteResult(HttpTask task){
        // The HUD is dismissed before the result is checked, so it is closed on both paths. On
        // failure the server message is toasted and the screen stays open with the selection
        // unchanged.
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if ( !result.success ){
            RendavelToastUtils.Companion.showToast(result.errorMessage());
            return;
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
