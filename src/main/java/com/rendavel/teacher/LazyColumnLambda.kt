/*
 * Builds the teacher home page as rows of a Compose lazy list. An instance is a function over
 * LazyListScope. Invoking it adds, in order, a banner row when the banner list is non-null, a
 * shadowed fixed-size card holding the main home content, a preparation row when there are
 * preparation items, and two teaching-tools rows. Each row reads its data from Compose State
 * objects given at construction, plus the fragment that supplies activity, context and padding.
 * Only the banner and preparation rows are conditional, and both are decided each time invoke
 * runs.
 */
package com.rendavel.teacher

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.rendavel.teacher.function.FunctionItem
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.PrepareLessonTrain
import com.rendavel.teacher.model.TeacherClassInfo
import com.rendavel.teacher.model.TeacherStatusData
import com.rendavel.teacher.model.VideoProfileTip
import com.rendavel.teacher.views.PreparationContainer
import com.rendavel.teacher.views.TeachingTools
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.ShadowView

import java.util.ArrayList

/**
 * Implementing (LazyListScope) -> Unit lets an instance be passed where a LazyColumn content
 * lambda is expected. The fields are only read and are passed on to the row composables.
 */
internal class LazyColumnLambda(
    private val bannerListState: State<ArrayList<Banner>?>,
    private val prepareLessonTrainState: State<PrepareLessonTrain?>,
    private val fragment: TeacherHomePageFragment,
    private val intState: State<Int>,
    private val ipRegionInfoState: State<IpRegionInfo>,
    private val onLineStatusState: State<OnLineStatusData>,
    private val teacherStatusState: State<TeacherStatusData>,
    private val teacherClassInfoState: State<TeacherClassInfo>,
    private val performanceDataState: State<PerformanceData>,
    private val doubleState: State<Double>,
    private val officialApplyStatusState: State<OfficialApplyStatus>,
    private val stringState: State<String>,
    private val bootCampListState: State<ArrayList<BootCamp>>,
    private val secondBannerListState: State<ArrayList<Banner>>,
    private val videoProfileTipState: State<VideoProfileTip>,
    private val teachingToolsState: State<ArrayList<FunctionItem>>,
    private val secondTeachingToolsState: State<ArrayList<FunctionItem>>,
): (LazyListScope) -> Unit  {
    /**
     * The order of the item calls below is the order of the rows on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // A null list leaves out the banner row entirely, but an empty non-null list still adds
        // it.
        if (bannerListState.value != null) {
            lazyColumn.item(content = {
                bannerItem(
                    fragment,
                    bannerListState
                )
            })
        }
        // This card row is always added. It passes twelve states and the fragment to
        // HomeConstraintContent by position, so their order must match that function's parameters.
        lazyColumn.item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The fifth shadow parameter keeps its default value
                ShadowView(
                    modifier = Modifier.size(365.dp),
                    color = colorResource(id = R.color.n),
                    cornerRadius = dimensionResource(id = R.dimen.d),
                    paddingLeft = dimensionResource(id = R.dimen.i),
                    paddingRight = dimensionResource(id = R.dimen.c),
                    paddingBottom = dimensionResource(id = R.dimen.D),
                    content = {
                        HomeConstraintContent(
                            intState,
                            ipRegionInfoState,
                            onLineStatusState,
                            fragment,
                            teacherStatusState,
                            teacherClassInfoState,
                            performanceDataState,
                            doubleState,
                            officialApplyStatusState,
                            stringState,
                            bootCampListState,
                            secondBannerListState,
                            videoProfileTipState
                        )
                    })
            }
        }
        // This is true only when the value and its items are both non-null and the items are not
        // empty. For example, a null value gives null?.items, which is null, so the result is
        // false. An empty items list also gives false.
        val hasPreparation = prepareLessonTrainState.value?.items.isNullOrEmpty().not()
        if (hasPreparation) {
            // The non-null assertion below depends on the check above having found a non-null
            // value.
            lazyColumn.item(content = {
                PreparationContainer(
                    fragment.activity,
                    prepareLessonTrainState.value!!,
                    fragment.paddingValue
                )
            })
        }
        // A null value becomes an empty list, so TeachingTools always receives a list.
        lazyColumn.item(content = {
            TeachingTools(
                fragment.context, stringResource(id = R.string.h0),
                teachingToolsState.value ?: ArrayList(),
                fragment.paddingValue
            )
        })
        // This second tools row differs from the one above only in its title string and its list
        // state, and it is the last row of the list.
        lazyColumn.item(content = {
            TeachingTools(
                fragment.context, stringResource(id = R.string.i0),
                secondTeachingToolsState.value ?: ArrayList(),
                fragment.paddingValue
            )
        })
    }
}
