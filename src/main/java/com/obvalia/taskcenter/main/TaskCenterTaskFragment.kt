/*
 * Shows one category of task center tasks, with three filters (level, unit, status) above a
 * pull-to-refresh list. initData gets the shared TaskListViewModel and builds the three option
 * lists from resources, and initViews reads taskType from the arguments. onResume, a changed
 * filter choice, pull-to-refresh and load more all call applyFilters with the current choices. A
 * filter tap in TaskCenterViewIndicator opens PopupFilterDilaog; a new choice updates both the
 * matching index field and the Compose state, then triggers a new query. The list renders
 * itemsFlow, keeps only items whose taskType equals this fragment's, and uses loadingFlow to reset
 * the refresh indicators.
 */
package com.obvalia.taskcenter.main

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.main.dialog.PopupFilterDilaog
import com.obvalia.taskcenter.main.view.TaskCenterTaskItem
import com.obvalia.taskcenter.main.view.TaskCenterViewIndicator
import com.obvalia.taskcenter.main.viewmodel.TaskListViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.dialog.IDialog

/**
 * Registered with ARouter under this path so it can be created by route lookup.
 */
@Route(path = "/taskcenter/fragment/commom")
class TaskCenterTaskFragment : RendaVelBaseComposeFragment<ComposeFragmentSampleBinding>() {
    /**
     * Set in initData and read by onResume and the composables, so those must run after initData.
     */
    private lateinit var mViewModel: TaskListViewModel
    // 筛选条件索引
    private var selectedLevelIndex = 0
    private var selectedUnitIndex = 0
    private var selectedStatusIndex = 0

    // 筛选项列表
    private val levelItems = ArrayList<PopUpActionSheet.PopupItem>()
    private val unitItems = ArrayList<PopUpActionSheet.PopupItem>()
    private val statusItems = ArrayList<PopUpActionSheet.PopupItem>()

    /**
     * 任务类型，由参数 taskType 传入
     */
    private var taskType = 1
     /**
      * Returns true once the view model and the filter lists are ready; SetComposeContent and
      * onResume both read these lists.
      */
     override fun initData(): Boolean {
        // The activity is passed twice, once as non-null and once as nullable; activity!! throws
        // if the fragment is not attached.
        mViewModel = RendaVelViewModel.getViewModel(
            ContextUtil.getContext() as Application,
            activity!!,
            TaskListViewModel::class.java,
            activity
        )
     //  解析出等级、单元、筛选的数据
      initFilterItems()
        return true
    }

    override fun initViews() {
        // Bundle.getInt returns 0 when the key is absent, so the fallback of 1 only applies when
        // the fragment has no arguments at all.
        taskType = arguments?.getInt("taskType") ?: 1

    }


    // 初始化筛选项数据
    private fun initFilterItems() {
        // 从资源文件获取数据
        val levelArray = resources.getStringArray(R.array.task_level_array)
        val unitArray = resources.getStringArray(R.array.task_unit_array)

        // 构建状态筛选项
        val statusMap = mapOf(
            0 to resources.getString(R.string.task_status_0),
            1 to resources.getString(R.string.task_status_1),
            3 to resources.getString(R.string.task_status_3),
            4 to resources.getString(R.string.task_status_4),
            5 to resources.getString(R.string.task_status_5)
        )

        // 初始化等级项
        levelItems.clear()
        // Each id is the title's index found by indexOf, which equals its position while titles
        // are distinct; onResume and the refresh calls rely on this by indexing levelItems with
        // the id.
        levelArray.forEach { title ->
            levelItems.add(PopUpActionSheet.PopupItem(
                levelArray.indexOf(title), title, 0
            ))
        }

        // 初始化单元项
        unitItems.clear()
        // Same scheme as levels; unit ids are likewise used as indexes into unitItems.
        unitArray.forEach { title ->
            unitItems.add(PopUpActionSheet.PopupItem(
               unitArray.indexOf(title), title, 0
            ))
        }

        // 初始化状态项
        statusItems.clear()
        // Status ids come from the map keys 0, 1, 3, 4 and 5, so they are not list positions; they
        // are only passed to applyFilters as ids, never used to index statusItems.
        statusMap.forEach { (i, s) ->
            statusItems.add(PopUpActionSheet.PopupItem(i, s, 0))
        }
    }

    // 显示筛选弹窗
    private fun showFilterDialog(
        filterType: Int,
        selectedIndex: Int,
        items: ArrayList<PopUpActionSheet.PopupItem>,
        selectedItem: MutableState<PopUpActionSheet.PopupItem>,
        onSelect:()->Unit,
        onDialogDismiss: ()->Unit
    ) {
        // 按筛选项所在列（共三列）计算弹窗的横向位置
        val screenWidth = AndroidPlatformUtil.getScreenWidth(context)
        // The screen is split into three equal columns and filterType picks the column; the
        // multiply runs before the divide, so a 1080 px screen gives 0, 360 or 720 px for types 0,
        // 1 and 2, plus the margin dimension.
        val arrowPos = screenWidth * filterType / 3 + ResourcesUtils.getDimension(context, R.dimen.task_filter_dialog_margin).toInt()
        PopupFilterDilaog(
            activity!!,
            arrowPos,
            ResourcesUtils.getDimension(context, R.dimen.task_filter_dialog_offset).toInt(),
            ResourcesUtils.getDimension(context, R.dimen.task_filter_dialog_margin).toInt(),
            filterType,                // 筛选类型
            selectedIndex,             // 当前选中项
            items,                     // 筛选项列表
            object : PopupFilterDilaog.OnPopupItemSelectedListener {
                override fun onItemSelected(filterType: Int, position: Int) {
                    // position is treated as an item id; picking the item already shown does
                    // nothing, so no reload is sent.
                    if(position!=selectedItem.value.id){
                        // 更新选中项索引
                        val items = when (filterType) {
                            // The index field feeds onResume while selectedItem feeds the Compose
                            // calls, so both are set here to keep them in step; an unknown
                            // filterType yields an empty list and nothing below runs.
                            0 -> {selectedLevelIndex = position;levelItems}
                            1 -> {selectedUnitIndex = position;unitItems}
                            2 -> {selectedStatusIndex = position;statusItems}
                            else -> arrayListOf()
                        }
                        // Looks up by id rather than by position, which matters for statuses,
                        // where id 3 sits at position 2.
                        val targetItems = items.filter { it.id == position }
                        if (targetItems.isNotEmpty()) {
                            selectedItem.value = targetItems[0]
                            // Called only after the state holds the new item, so the query built
                            // from the states sees the new choice.
                            onSelect()
                        }
                    }
                }
            },
            IDialog.OnDismissListener { onDialogDismiss() }
        )
    }
    override  fun  onResume(){
        super.onResume()
        // Re-queries each time the fragment resumes, with the same true flag as pull-to-refresh,
        // using the index fields; level and unit titles are read by treating their indexes as
        // positions.
        mViewModel.applyFilters(taskType,selectedStatusIndex,selectedLevelIndex, levelItems[selectedLevelIndex].title,selectedUnitIndex,unitItems[selectedUnitIndex].title,true)
    }
    @Composable
    override fun SetComposeContent() {
        // Each state starts at the first item of its list, matching the index fields' initial 0;
        // remember keeps the choice across recompositions. The lists must be non-empty or this
        // throws.
        val selectedLevel = remember { mutableStateOf(levelItems[0]) }     // 当前等级
        val selectedUnit = remember { mutableStateOf(unitItems[0]) }       // 当前单元
        val selectedStatus = remember { mutableStateOf(statusItems[0]) }   // 当前状态
        GlobalTheme() {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color(ResourcesUtils.getColor(context, R.color.task_center_background)))
            ) {
                Column() {
                    // The callback receives the column position and a dismiss action; position 0,
                    // 1 or 2 picks the level, unit or status state and list, and any other value
                    // falls back to level.
                    TaskCenterViewIndicator(
                        selectedLevel,
                        selectedUnit,
                        selectedStatus,
                        { position,dismiss ->
                            val selectedItem = when (position) {
                                0 -> selectedLevel
                                1 -> selectedUnit
                                2 -> selectedStatus
                                else -> selectedLevel
                            }

                            val items = when (position) {
                                0 -> levelItems
                                1 -> unitItems
                                2 -> statusItems
                                else -> levelItems
                            }

                              // dismiss is handed on as the dialog's dismiss listener; onSelect
                              // re-queries from the three states with the true flag.
                              showFilterDialog(position,selectedItem.value.id, items, selectedItem,{
                                  mViewModel.applyFilters(taskType,selectedStatus.value.id,selectedLevel.value.id,levelItems[selectedLevel.value.id].title,selectedUnit.value.id,unitItems[selectedUnit.value.id].title,true)
                              },
                                  dismiss
                              )
                        }
                       )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color(ResourcesUtils.getColor(context, R.color.task_center_divider)))
                    )
                    // Receives the same state objects, so refresh and load more use whatever
                    // filters the dialog last set.
                    MakeVideoList(selectedLevel,selectedUnit,selectedStatus)
                }


            }

        }


     }
    /**任务列表，支持下拉刷新和上拉加载*/
    @Composable
    fun MakeVideoList( selectedLevel: MutableState<PopUpActionSheet.PopupItem>,     // 当前等级
     selectedUnit: MutableState<PopUpActionSheet.PopupItem>,       // 当前单元
     selectedStatus: MutableState<PopUpActionSheet.PopupItem>   ){
        // Collected as state so each new emission of items recomposes the list.
        val itemsState = mViewModel.itemsFlow.collectAsState()
        val smartSwipeRefreshState = rememberSmartSwipeRefreshState()
        val loadingState = mViewModel.loadingFlow.collectAsState()
        // Runs on every recomposition while loading is false, clearing both the refresh and
        // load-more flags that drive the indicators.
        if (!loadingState.value) {
            smartSwipeRefreshState.resetRefreshFlag()
            smartSwipeRefreshState.resetSwipeFlag()
        }
        // Load more is offered only while the current result reports hasMore.
        val hasMore = itemsState.value.hasMore
        // Refresh and load more send identical filters and differ only in the last flag, true for
        // refresh and false for load more.
        SmartSwipeRefresh(
            onRefresh = {
                mViewModel.applyFilters(taskType,selectedStatus.value.id,selectedLevel.value.id,levelItems[selectedLevel.value.id].title,selectedUnit.value.id,unitItems[selectedUnit.value.id].title,true)
            },
            onLoadMore = {
                mViewModel.applyFilters(taskType,selectedStatus.value.id,selectedLevel.value.id,levelItems[selectedLevel.value.id].title,selectedUnit.value.id,unitItems[selectedUnit.value.id].title,false)
            },
            state = smartSwipeRefreshState,
            isNeedLoadMore = hasMore,
            refreshHeader = {
                RotateFishIndicator(smartSwipeRefreshState.refreshFlag)
            },
            loadMoreFooter = {
                RotateFishIndicator(smartSwipeRefreshState.swipeFlag)
            },
        ) {
            val dataList = itemsState.value
            // When no item matches this fragment's taskType, the centred empty text is shown instead of the list.
            if (dataList.items.none { it.taskType == taskType }) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.task_list_empty),
                        color = Color(
                            ResourcesUtils.getColor(
                                context,
                                R.color.task_empty_text
                            )
                        ),
                        fontSize = 16.sp
                    )
                }
            }else{

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(ResourcesUtils.getColor(context, R.color.task_center_background)))
                ) {
                    // Only items whose taskType matches this fragment are shown. The empty check
                    // above tests the same filter, so a list holding only other types shows the
                    // empty text.
                    items(dataList.items.filter { item->item.taskType==taskType }.size) { index ->
                        val item = dataList.items.filter { it.taskType==taskType }[index]
                        // index was counted among matching items only, so the line above filters
                        // again to turn it into an item, keeping the order of itemsFlow.
                        TaskCenterTaskItem(context = context, item = item)
                    }
                }

            }
        }
    }
}
