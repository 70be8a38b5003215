/*
 * Screen that shows a live room's members in a refreshable list. start packs the title, query URL,
 * room and assistant ids into the Intent. initData unpacks them and builds the MemberList.
 * initViews then attaches that list to a MemberListAdapter and triggers the first load. The
 * adapter receives the same assistantIds list, which stays null when no assistant ids were passed.
 */
package com.obvalia.live.common.memberlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

public class MemberListActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>  {
    private QueryListView2 listView;
    private MemberList memberList;
    private RoomInfo roomInfo;
    private ArrayList<Long> assistantIds;

    /**
     * assistantIds may be null, in which case no "assistants" extra is written; url becomes the
     * MemberList query suffix and title the nav bar text.
     */
    public static void start(Context context, String url, String title, RoomInfo roomInfo,
                             ArrayList<Long> assistantIds) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("live", roomInfo);
        // Copied into a long[] because the list holds boxed Longs; initData turns it back into a
        // list, so [7, 9] travels as {7, 9}.
        if (assistantIds != null) {
            long[] arrAssistantIds = new long[assistantIds.size()];
            for (int i = 0; i < arrAssistantIds.length; ++i) {
                arrAssistantIds[i] = assistantIds.get(i);
            }
            intent.putExtra("assistants", arrAssistantIds);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.g0);
    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        roomInfo = (RoomInfo) intent.getSerializableExtra("live");
        // Returns false before memberList is created; initViews dereferences both memberList and
        // roomInfo, so they are only set up once both extras are present.
        if (TextUtils.isEmpty(url) || roomInfo == null) {
            return false;
        }
        memberList = new MemberList(url, roomInfo.getRoomId());

        long[] arrAssistantIds = intent.getLongArrayExtra("assistants");
        // An empty array is treated like a missing one, so assistantIds stays null rather than
        // becoming an empty list; the adapter's isAssistant accepts null.
        if (arrAssistantIds != null && arrAssistantIds.length > 0) {
            assistantIds = new ArrayList<>();
            for (long assistantId: arrAssistantIds) {
                assistantIds.add(assistantId);
            }
        }
        LogEx.log("MemberListActivity assistants: " + assistantIds);
        if(assistantIds != null) {
            LogEx.log("MemberListActivity assistants: " + assistantIds.size());
        }
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getIntent().getStringExtra("title"));
        // The adapter gets this same list object, so its removals change it in place, while a null
        // list is replaced only inside the adapter.
        MemberListAdapter adapter = new MemberListAdapter(this, memberList, roomInfo, assistantIds);
        // Only the room owner sees the header
        if (roomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
            listView.getRefreshableView().addHeaderView(createHeaderView());
        }
        // The list and adapter are attached before refresh so the refresh has something to load
        // into and render.
        listView.setLoaderAdapter(memberList, adapter);
        listView.refresh();
    }

    @Override
    protected void registerListeners() {
    }

    /**
     * Builds the owner-only header: a full-width, 40dp-tall, centred TextView whose text size is
     * set on its paint in pixels from a dimension resource; it uses AbsListView.LayoutParams
     * because it is added as a list header.
     */
    private View createHeaderView() {
        TextView textView = new TextView(this);
        int height = AndroidPlatformUtil.dpToPx(40, this);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setTextColor(getResources().getColor(R.color.i));
        textView.setBackgroundColor(getResources().getColor(R.color.k));
        float size = ResourcesUtils.getDimensionPixelSize(BaseApp.getApplication(), R.dimen.d);
        textView.getPaint().setTextSize(size);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.i));
        return textView;
    }
}
