/*
 * Shows one user's moments list below a profile header inside a fragment. The UserInfo travels in
 * the arguments bundle under the "profile" key: newInstance puts it there and initViews reads it
 * back. initViews then gets a moment service through ARouter, builds the query list and adapter,
 * adds the header holder as a list header and starts the first query. Adapter updates show or hide
 * the header's moments title, finished queries turn load-more on or off, and follow changes for
 * this user redraw the list. onDestroy removes the query and follow listeners that initViews
 * registered.
 */
package com.rendavel.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.databinding.ViewCustomerProfileDetailFragmentBinding;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.talk.baseservice.service.MomentService;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.UserInfo;

public class CustomerProfileDetailFragment extends BaseFragment<ViewCustomerProfileDetailFragmentBinding> implements
        BaseList.OnListUpdateListener, IQueryList.OnQueryFinishListener, FollowManager.OnFollowChangedListener {
    private BaseListAdapter adapter;
    private XCQueryList queryList;
    private CustomerProfileDetailHeaderHolder headerHolder;
    private UserInfo userInfo;

    /**
     * initViews casts this argument back without a null check, so the fragment must be created
     * here or given the same "profile" key.
     */
    public static CustomerProfileDetailFragment newInstance(UserInfo userInfo) {
        CustomerProfileDetailFragment fragment = new CustomerProfileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_customer_profile_detail_fragment;
    }

    @Override
    protected void initViews() {
        FollowManager.getInstance().addOnFollowChangedListener(this);
        userInfo = (UserInfo) getArguments().getSerializable("profile");
        // The route result is cast and used without a null check, so a MomentService must be
        // registered at this path.
        MomentService service = (MomentService) ARouter.getInstance().build("/moments/service/moment").navigation();
        // The null checks let a second initViews call reuse the existing query list and adapter
        // instead of building new ones.
        if (queryList == null) {
            queryList = service.createMomentQueryList(userInfo.getId());
        }
        if (adapter == null) {
            adapter = service.createMomentAdapter(getActivity(), false, queryList,
                    true, true, true);
        }
        adapter.registerListener(this);
        headerHolder = new CustomerProfileDetailHeaderHolder(getActivity(), userInfo);
        headerHolder.bindUserInfo(userInfo);
        // The header is added before setAdapter because ListView on older platform levels rejects
        // headers added after an adapter is set.
        dataBindingView.listView.addHeaderView(headerHolder.getRootView());
        dataBindingView.listView.setAdapter(adapter);
        queryList.refresh();
        queryList.registerOnQueryFinishListener(this);


        // Pull-to-refresh is turned off, so only the footer's load-more gesture is active and
        // onRefresh stays empty.
        dataBindingView.refreshLayout.setEnableRefresh(false);
        dataBindingView.refreshLayout.setRefreshFooter(new ClassicsFooter(getMActivity()).setDrawableSize(20));
        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer is told to finish at once rather than when the query ends.
                // onQueryFinish later decides whether load-more stays enabled.
                queryList.queryMore();
                dataBindingView.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queryList != null) {
            queryList.unregisterOnQueryFinishedListener(this);
        }
        FollowManager.getInstance().removeOnFollowChangedListener(this);
    }

    @Override
    public void onListUpdate() {
        if (headerHolder != null) {
            headerHolder.setSectionVisible(adapter.getCount() != 0);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean isEnd, String msg) {
        if (queryList != null) {
            dataBindingView.refreshLayout.setEnableLoadMore(queryList.hasMore());
        }
    }

    /**
     * Rebinds the header when it exists. The query list keeps the user id it was created with.
     */
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (headerHolder != null) {
            headerHolder.bindUserInfo(userInfo);
        }
    }

    @Override
    public void onFollowChanged(long fuid, boolean bFollow) {
        if (fuid == userInfo.getId()) {
            adapter.notifyDataSetChanged();
        }
    }
}
