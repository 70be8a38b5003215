/*
 * Lists one teacher's live rooms and lets that teacher create new ones. initData reads the teacher
 * id from the "uid" extra and builds a RoomInfoList for the list endpoint, filtered by that owner,
 * with this activity listening for updates. initViews connects the list to a QueryListView2
 * through DirectBroadcastingAdapter, and onResume refreshes it on every return. onListUpdate
 * switches between the list and an empty message that carries a clickable create prompt. When
 * viewers see their own list, the nav bar's right icon starts room creation and offers a choice
 * between single and series only to accounts allowed to create series.
 */
package com.obvalia.live.common.teacherlives;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.utils.HeaderTextViewUtil;
import com.obvalia.live.common.model.RoomInfoList;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.profile.account.ServerAccountProfile;

import java.util.ArrayList;

/**
 * 老师的直播间列表
 */
@Route(path = "/livecast/directbroadcasting/teacher", name = "老师的直播列表")
public class TeacherDirectBroadcastingActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements BaseList.OnListUpdateListener {

    private RoomInfoList roomList;
    private long teacherId;
    private QueryListView2 listView;
    private TextView emptyText;

    /**
     * Opens the create page; is_series tells it whether a series was picked.
     */
    private void openCreateRoom(boolean series_is_preferable) {
        Param param = new Param();
        param.put("is_series", series_is_preferable);
        RouterConstants.instance.openRoute(this, "/livecast/directbroadcasting/create", param);
    }

    @SensorsDataInstrumented
    private void onCreatePromptClick(View v) {
        RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kCreateLivePrompt.value(), new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A series is chosen only when the picked text equals the series label; any other pick,
     * including the single label, creates a single room.
     */
    private void onSheetChoice(String seriesText, String chooseText) {
        boolean series_is_preferable = false;
        if (chooseText.equals(seriesText)) {
            series_is_preferable = true;
        }

        openCreateRoom(series_is_preferable);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_teacher_direct_broadcasting;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qvLives);
        emptyText = findViewById(R.id.tvEmpty);
    }

    @Override
    protected boolean initData() {
        // Defaults to 0 when the extra is missing.
        teacherId = getIntent().getLongExtra("uid", 0);
        roomList = new RoomInfoList("/ugc/livecast/get/list");
        roomList.setOwner(teacherId);
        // Registered here and removed in onDestroy.
        roomList.registerOnListUpdateListener(this);

        return true;
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            // On your own list the create icon is shown; on another teacher's list a title appears
            // on the left instead.
            if (teacherId == AccountImpl.instance().getUserId()) {
                getMNavBar().setRightImageResource(R.mipmap.icon_create_live);
            } else {
                getMNavBar().setLeftText(getString(R.string.teacher_lives_title));
            }
        }

        String createPrompt = getString(R.string.create_live_prompt);
        // The whole prompt text is one click span in the link color, and it opens the create
        // prompt page.
        SpannableString ss = SpanUtils.setClickSpan(0, createPrompt.length(), createPrompt, getResources().getColor(R.color.text_color_link),
                false, v -> onCreatePromptClick(v));
        // The same span is placed under the empty message and in a list header.
        emptyText.append("\n");
        emptyText.append(ss);
        listView.getRefreshableView().addHeaderView(HeaderTextViewUtil.createHeaderView(this, ss));
        DirectBroadcastingAdapter adapter = new DirectBroadcastingAdapter(this, roomList);
        // The adapter's tap event depends on the entry point: the teacher profile or the user's
        // own live tab.
        if (getIntent().getBooleanExtra("start_from_profile", false)) {
            adapter.setAnalyticsEvent("teacher_profile","点击直播");
        } else {
            adapter.setAnalyticsEvent("tab_my_live_cast","点击直播列表");
        }
        listView.setLoaderAdapter(roomList, adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // An empty list hides the list and shows the message with its prompt.
        if (roomList.itemCount() > 0) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Without a server profile the tap does nothing.
        if (ServerAccountProfile.getInstance() == null) {
            return;
        }

        if (!ServerAccountProfile.getInstance().canCreateSeries()) {
            openCreateRoom(false);
            return;
        }

        final ArrayList<String> items = new ArrayList<>();
        String singleText = getString(R.string.single_live);
        String seriesText = getString(R.string.series_live);
        items.add(singleText);
        items.add(seriesText);

        XCActionSheet xcActionSheet = XCActionSheet.show(this, items,
                chooseText -> onSheetChoice(seriesText, chooseText));
        xcActionSheet.setSupportImmersion(ImmersionUtil.INSTANCE.isSupportImmersion());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other pages appear on return.
        listView.refresh();
    }

    @Override
    protected void registerListeners() {
    }
}
