/*
 * Shows the photos from its arguments in a grid of three columns, or six in landscape, with 3 dp
 * gaps, and passes a tapped photo and its list index to the OnPhotoSelected listener. onCreateView
 * finds the grid, then onActivityCreated reads the arguments and builds the adapter, so the grid
 * exists before initViews uses it. onConfigurationChanged recomputes the column count and the cell
 * size for the new orientation. The remaining overrides only forward lifecycle events to the
 * SensorsData tracker after the framework call.
 */
package cn.obvalia.picture.remote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.picture.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.InnerPhoto;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public class SelectRemotePicturesFragment extends Fragment {

    private QueryGridView gridView;
    private ArrayList<InnerPhoto> pictures;
    private boolean blankWhiteBoard;
    private SelectRemotePictureAdapter adapter;

    private final ArrayList<InnerPhoto> selectedPhotos = new ArrayList<>();

    private void initViews() {
        // 3 dp in pixels serves as the horizontal gap, the vertical gap and the top and bottom
        // padding, and it is also the per-gap amount the adapter subtracts when sizing cells.
        int margin = AndroidPlatformUtil.dpToPx(3.0F, getActivity());
        int columnCount = getColumnCount();
        HeaderGridView gridView = this.gridView.getRefreshableView();
        gridView.setNumColumns(columnCount);
        gridView.setHorizontalSpacing(margin);
        gridView.setVerticalSpacing(margin);
        gridView.setPadding(0, margin, 0, margin);

        adapter = new SelectRemotePictureAdapter(getActivity(), pictures, blankWhiteBoard);
        // Runs before setAdapter so the first cells are inflated at the computed size rather than
        // 0.
        adapter.updateItemSize(columnCount, margin);
        this.gridView.setLoadMoreOnLastItemVisible(true);
        this.gridView.getRefreshableView().setAdapter(adapter);
        // Positions from the adapter already exclude the blank cell, so they index the original
        // pictures list.
        adapter.setOnItemClickListener((innerPhoto, position) -> {
            notifyPhotoSelected(innerPhoto, position);
        });
    }

    private int getColumnCount() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
    }

    private void readArguments() {
        // Precondition: the fragment was built through newInstance, so the arguments bundle
        // exists.
        pictures = (ArrayList<InnerPhoto>) getArguments().getSerializable("pictures");
        // newInstance stored the flag with putSerializable; getBoolean still reads it because the
        // stored object is a Boolean.
        blankWhiteBoard = getArguments().getBoolean("blank_white_board", false);
    }

    public static SelectRemotePicturesFragment newInstance(ArrayList<InnerPhoto> pictures,
                                                           boolean whiteBoard) {
        SelectRemotePicturesFragment f = new SelectRemotePicturesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("pictures", pictures);
        arguments.putSerializable("blank_white_board", whiteBoard);
        f.setArguments(arguments);
        return f;
    }

    /**
     * Set by the host through setOnPhotoSelectedListener; while it is null, taps are dropped.
     */
    private OnPhotoSelected photoSelectedListener;

    private void notifyPhotoSelected(InnerPhoto innerPhoto, int position) {
        if (photoSelectedListener != null) {
            photoSelectedListener.onPhotoSelected(innerPhoto, position);
        }
    }

    public void setOnPhotoSelectedListener(OnPhotoSelected listener) {
        photoSelectedListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initViews();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the column count and the adapter's itemSize change here; the same adapter stays
        // attached.
        int columnCount = getColumnCount();
        int margin = AndroidPlatformUtil.dpToPx(3.0F, getActivity());
        gridView.getRefreshableView().setNumColumns(columnCount);
        // adapter stays null until onActivityCreated has run.
        if (adapter != null) {
            adapter.updateItemSize(columnCount, margin);
        }
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i, container, false);
        gridView = (QueryGridView) view.findViewById(R.id.z);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Notified when a photo in the grid is selected.
     */
    public interface OnPhotoSelected {
        void onPhotoSelected(InnerPhoto innerPhoto, int position);
    }

}
