/*
 * Shows the notes of one user, taken from the routed uid, as a paged list that can load more but
 * has pull-to-refresh turned off. ARouter injects uid, and initViews builds a UserNoteList from
 * it. It then attaches the list to an adapter, registers this fragment for query results and
 * starts the first refresh. After each query, the fragment sets whether more can be loaded and
 * shows or hides c depending on whether the list is empty. A delete-note event removes that note
 * locally and checks emptiness again.
 */
package com.obvalia.note;

import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.data.list.IQueryList;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.note.databinding.NoteCustomerProfileNoteFragmentBinding;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.utils.Event;

@Route(path = "/note/fragment/profile")
public class CustomerProfileNoteFragment extends BaseFragment<NoteCustomerProfileNoteFragmentBinding> implements
        IQueryList.OnQueryFinishListener {

    /**
     * Filled from the route argument "uid" by the inject call in initData; it holds 0 until then.
     */
    @Autowired(name = "uid")
    long uid = 0;

    private UserNoteList noteList;

    @Override
    protected int getLayoutResId() {
        return R.layout.note_customer_profile_note_fragment;
    }

    @Override
    protected boolean initData() {
        // Copies route arguments into uid; the list created in initViews uses whatever value uid
        // holds when it runs.
        ARouter.getInstance().inject(this);
        return super.initData();
    }

    @Override
    protected void initViews() {
        noteList = new UserNoteList(uid);
        ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).a.setAdapter(new UserNoteAdapter(getActivity(), noteList, false));

        // Registered before refresh() below, so the first result already reaches onQueryFinish.
        noteList.registerOnQueryFinishListener(this);

        if (BaseApp.isTeacherApp()) {
            ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).c.setText(getString(R.string.ta_no_note));
        } else {
            ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).c.setText(getString(R.string.no_note));
        }

        ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).b.setEnableRefresh(false);
        ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).b.setRefreshFooter(new ClassicsFooter(getMActivity())
                .setDrawableSize(20));
        ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).b.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // queryMore only starts the next page, and the footer is finished right away;
                // onQueryFinish later decides whether load-more stays enabled.
                noteList.queryMore();
                ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).b.finishLoadMore();
            }
        });

        noteList.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // noteList is only created in initViews, so it can still be null here.
        if (noteList != null) {
            noteList.unregisterOnQueryFinishedListener(this);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        // NoteDetailActivity posts this after a successful delete, with the note id as a Long; a
        // Note built from that id is handed to removeItem.
        if (event.getType() == NoteEventType.kDeleteNote) {
            noteList.removeItem(new Note((Long) event.getData()));
            updateEmptyState(noteList.itemCount() == 0);
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        // Lets callers such as onEventMainThread run without the binding or c being present.
        if (dataBindingView == null || ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).c == null) {
            return;
        }
        if (isEmpty) {
            ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).c.setVisibility(View.VISIBLE);
        } else {
            ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).c.setVisibility(View.GONE);
        }
    }

    /**
     * success, isRefresh and msg are not used: after every query, successful or not, load-more
     * follows hasMore() and c is shown only when the list has zero items.
     */
    @Override
    public void onQueryFinish(boolean success, boolean isRefresh, String msg) {
        if (noteList != null) {
            ((NoteCustomerProfileNoteFragmentBinding) dataBindingView).b.setEnableLoadMore(noteList.hasMore());
            updateEmptyState(noteList.itemCount() == 0);
        }
    }
}
