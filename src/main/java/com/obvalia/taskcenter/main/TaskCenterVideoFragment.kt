/*
 * Shows a filterable, paged list of task-center videos in Compose. Three filter tabs (level,
 * version, state) each hold their current choice in a MutableState. Opening a tab shows
 * PopupFilterDilaog with that tab's items. Picking a new item updates the state and calls
 * VideoListViewModel.applyFilters with all three ids. The list redraws from the view model's
 * itemsFlow and loadingFlow, and supports pull-to-refresh and load-more. initData must run before
 * composition: it creates the view model and fills the item lists that the remembered states read
 * from.
 */
package com.obvalia.taskcenter.main

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.compose.databinding.ComposeFragmentSampleBinding
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.main.dialog.PopupFilterDilaog
import com.obvalia.taskcenter.main.view.TaskCenterVideoItem
import com.obvalia.taskcenter.main.view.TaskCenterViewIndicator
import com.obvalia.taskcenter.main.viewmodel.VideoListViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.dialog.IDialog

@Route(path = "/taskcenter/fragment/video")
class TaskCenterVideoFragment : RendaVelBaseComposeFragment<ComposeFragmentSampleBinding>() {
    /**
     * Assigned in initData; any composable reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: VideoListViewModel
    /**
     * Option lists for the three filter tabs. Each list starts with the "all" entry (id 0), and
     * the composable reads that first entry as its default.
     */
    private val levelItems = ArrayList<PopUpActionSheet.PopupItem>()
    private var versionItems = ArrayList<PopUpActionSheet.PopupItem>()
    private var stateItems = ArrayList<PopUpActionSheet.PopupItem>()

    /**
     * Rebuilds all three lists from scratch. Clearing first means a repeated call leaves each list
     * the same size instead of appending duplicates.
     */
    private fun initFilterItems() {
        levelItems.clear()
        levelItems.add(
            PopUpActionSheet.PopupItem(
                0,
                getString(R.string.task_all)
            )
        )
        // Level ids are not in display order: 1003, 1002 and 1001 come before 1 to 7. Whatever id
        // is picked goes to applyFilters unchanged, so these ids must be kept as they are.
        levelItems.add(
            PopUpActionSheet.PopupItem(
                1003,
                "PF0"
            )
        )
        levelItems.add(
            PopUpActionSheet.PopupItem(
                1002,
                "PF1"
            )
        )
        levelItems.add(
            PopUpActionSheet.PopupItem(
                1001,
                "PF2"
            )
        )
        levelItems.add(PopUpActionSheet.PopupItem(1, "PF3"))
        levelItems.add(PopUpActionSheet.PopupItem(2, "PF4"))
        levelItems.add(PopUpActionSheet.PopupItem(3, "PF5"))
        levelItems.add(PopUpActionSheet.PopupItem(4, "PF6"))
        levelItems.add(PopUpActionSheet.PopupItem(5, "PF7"))
        levelItems.add(PopUpActionSheet.PopupItem(6, "PF8"))
        levelItems.add(PopUpActionSheet.PopupItem(7, "PF9"))

        // The version and state lists follow the same pattern. Id 0 means "all", and the other ids
        // are passed on unchanged.
        versionItems.clear()
        versionItems.add(
            PopUpActionSheet.PopupItem(
                0,
                getString(R.string.task_all)
            )
        )
        versionItems.add(
            PopUpActionSheet.PopupItem(
                4,
                "4.0"
            )
        )
        versionItems.add(PopUpActionSheet.PopupItem(5, "5.0"))

        stateItems.clear()
        stateItems.add(
            PopUpActionSheet.PopupItem(
                0,
                getString(R.string.task_all)
            )
        )
        stateItems.add(
            PopUpActionSheet.PopupItem(
                1,
                getString(R.string.video_status_unfinished)
            )
        )
        stateItems.add(
            PopUpActionSheet.PopupItem(
                2,
                getString(R.string.video_status_finished)
            )
        )
    }

    /**
     * type selects the tab: 0 is level, 1 is version, 2 is state. The same value sets the dialog's
     * horizontal offset and picks the list the selected id is looked up in.
     */
    private fun showFilterDialog(
        type: Int,
        selectedId: Int,
        items: ArrayList<PopUpActionSheet.PopupItem>,
        selectedState: MutableState<PopUpActionSheet.PopupItem>,
        onFilterChanged: () -> Unit,
        onDialogDismiss: () -> Unit
    ) {
        // The dialog is placed under the filter tab, each tab taking a third of the screen width
        PopupFilterDilaog(
            activity!!, AndroidPlatformUtil.getScreenWidth(
                context
            ) * type / 3 + ResourcesUtils.getDimension(
                context,
                R.dimen.filter_dialog_start_margin
            ).toInt(),
            ResourcesUtils.getDimension(
                context,
                R.dimen.filter_dialog_top_margin
            ).toInt(),
            ResourcesUtils.getDimension(
                context,
                R.dimen.filter_dialog_start_margin
            ).toInt(), type, selectedId, items,
            object : PopupFilterDilaog.OnPopupItemSelectedListener {
                // The id reported by the dialog is turned back into a PopupItem by scanning the
                // list that matches type.
                override fun onItemSelected(type: Int, id: Int) {
                    // Picking the item that is already selected does nothing, so the list is not
                    // reloaded.
                    if (id != selectedState.value.id) {
                        val items: ArrayList<PopUpActionSheet.PopupItem>
                        // An unknown type gives an empty list, so no item matches and nothing
                        // changes.
                        when (type) {
                            0 -> {
                                items =
                                    levelItems
                            }

                            1 -> {
                                items =
                                    versionItems
                            }

                            2 -> {
                                items =
                                    stateItems
                            }

                            else -> {
                                items = ArrayList()
                            }
                        }
                        // Collects every item with the id and keeps the first. If ids were
                        // duplicated, the earliest entry in the list would win.
                        val selectedItems = ArrayList<PopUpActionSheet.PopupItem>()
                        for (item in items) {
                            if (item.id == id) {
                                selectedItems.add(item)
                            }
                        }
                        // selectedState is set before onFilterChanged runs. The callback reads all
                        // three states when it is invoked, so it already sees the new value.
                        if (selectedItems.isNotEmpty()) {
                            selectedState.value = selectedItems[0]
                            onFilterChanged()
                        }
                    }
                }
            }, IDialog.OnDismissListener { onDialogDismiss() }
        )
    }

    /**
     * Gets VideoListViewModel through RendaVelViewModel.getViewModel, using the application
     * context and the activity. The filter lists are filled here so they exist before
     * SetComposeContent reads index 0.
     */
    override fun initData(): Boolean {
        mViewModel = RendaVelViewModel.getViewModel<VideoListViewModel>(
            ContextUtil.getContext() as Application,
            activity!!, VideoListViewModel::class.java, activity
        )
        initFilterItems()
        return true
    }

    @Composable
    override fun SetComposeContent() {
        // remember keeps these states across recompositions. They start at each list's first
        // entry, the "all" item with id 0, so the first load uses ids 0, 0, 0.
        val selectedLevelState = remember { mutableStateOf(levelItems[0]) }
        val selectedVersionState = remember { mutableStateOf(versionItems[0]) }
        val selectedStateState = remember { mutableStateOf(stateItems[0]) }

        GlobalTheme {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Color(
                            ResourcesUtils.getColor(
                                context, R.color.task_center_background
                            )
                        )
                    )
            ) {
                Column(
                    verticalArrangement = Arrangement.Top
                ) {
                    // The indicator shows the three current choices and calls back with the tab
                    // type and a dismiss callback. That callback is handed to the dialog so the
                    // indicator learns when it closes.
                    TaskCenterViewIndicator(
                        selectedLevelState,
                        selectedVersionState,
                        selectedStateState
                    ) { type, onDialogDismiss ->
                        val curId: Int

                        val items: ArrayList<PopUpActionSheet.PopupItem>
                        val selectedState: MutableState<PopUpActionSheet.PopupItem>
                        // Matches type to the tab's current id, list and state. Any other value
                        // falls back to the level tab.
                        when (type) {
                            0 -> {
                                curId = selectedLevelState.value.id
                                items =
                                    levelItems
                                selectedState =
                                    selectedLevelState
                            }

                            1 -> {
                                curId = selectedVersionState.value.id
                                items =
                                    versionItems
                                selectedState =
                                    selectedVersionState
                            }

                            2 -> {
                                curId = selectedStateState.value.id
                                items =
                                    stateItems
                                selectedState =
                                    selectedStateState
                            }

                            else -> {
                                curId = selectedLevelState.value.id
                                items =
                                    levelItems
                                selectedState =
                                    selectedLevelState
                            }
                        }

                        // Each filter change reloads from the start with isInit = true, sending
                        // all three ids, not just the one that changed.
                        showFilterDialog(
                            type,
                            curId,
                            items,
                            selectedState,
                            {
                                // onFilterChanged
                                mViewModel.applyFilters(
                                    selectedLevel = selectedLevelState.value.id,
                                    selectedVersion = selectedVersionState.value.id,
                                    selectedState = selectedStateState.value.id,
                                    isInit = true
                                )
                            }, onDialogDismiss
                        )
                    }

                    // A thin divider, 1 dp high and full width, between the filter bar and the
                    // list.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(
                                Color(
                                    ResourcesUtils.getColor(context, R.color.task_center_divider)
                                )
                            )
                    )

                    MakeVideoList(
                        selectedLevel = selectedLevelState,
                        selectedVersion = selectedVersionState,
                        selectedState = selectedStateState
                    )
                }
            }
        }

        // The key Unit runs this once, when the composable first enters composition. It loads the
        // first page with the default selections and does not rerun on recomposition.
        LaunchedEffect(Unit) {
            mViewModel.applyFilters(
                selectedLevel = selectedLevelState.value.id,
                selectedVersion = selectedVersionState.value.id,
                selectedState = selectedStateState.value.id,
                isInit = true
            )
        }
    }

    /**
     * Takes the three filter states instead of their ids. The refresh and load-more lambdas then
     * read .value when they fire, so they always use the latest selections.
     */
    @Composable
    fun MakeVideoList(
        selectedLevel: MutableState<PopUpActionSheet.PopupItem>,
        selectedVersion: MutableState<PopUpActionSheet.PopupItem>,
        selectedState: MutableState<PopUpActionSheet.PopupItem>,
    ) {
        // collectAsState recomposes this function each time itemsFlow or loadingFlow emits.
        val videoListState = mViewModel.itemsFlow.collectAsState()
        val state = rememberSmartSwipeRefreshState()
        // Whenever loading is false, both indicator flags are reset on every recomposition. This
        // clears the header and footer animation state once a request ends.
        if (!mViewModel.loadingFlow.collectAsState().value) {
            state.resetRefreshFlag()
            state.resetSwipeFlag()
        }
        // Refresh and load-more send the same ids. Only isInit differs: true reloads from the
        // start, as after a filter change, and false asks for the next page. isNoMoreData comes
        // from the current result's hasMore flag.
        SmartSwipeRefresh(
            onRefresh = {
                mViewModel.applyFilters(
                    selectedLevel = selectedLevel.value.id,
                    selectedVersion = selectedVersion.value.id,
                    selectedState = selectedState.value.id,
                    isInit = true
                )
            },
            onLoadMore = {
                mViewModel.applyFilters(
                    selectedLevel = selectedLevel.value.id,
                    selectedVersion = selectedVersion.value.id,
                    selectedState = selectedState.value.id,
                    isInit = false
                )
            },
            state = state,
            isNoMoreData = !videoListState.value.hasMore,
            refreshHeader = {
                RotateFishIndicator(
                    array = state.refreshFlag,
                )
            },
            loadMoreFooter = {
                RotateFishIndicator(
                    array = state.swipeFlag,
                )
            },
        ) {
            // The choice below is made from the latest collected item list.
            val videoList = videoListState.value.items
            if (videoList.isNotEmpty()) {
                LazyColumn(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Color(
                                ResourcesUtils.getColor(
                                    context,
                                    R.color.task_center_background
                                )
                            )
                        )
                ) {
                    // Items are addressed by index into the current snapshot of videoList, so each
                    // row captures its own curVideo.
                    items(videoList.size) {
                        val curVideo = videoList[it]
                        TaskCenterVideoItem(
                            context,
                            curVideo,
                        ) {
                            // Tapping an item's action hands that video to
                            // mViewModel.submitRemark.
                            mViewModel.submitRemark(curVideo)
                        }
                    }
                }
            } else {
                // With no items, a centred white placeholder with the empty-tip text is shown. It
                // is still inside SmartSwipeRefresh's content, like the list.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.task_center_empty_tip),
                        color = Color(
                            ResourcesUtils.getColor(context, R.color.task_center_empty_text)
                        ),
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
