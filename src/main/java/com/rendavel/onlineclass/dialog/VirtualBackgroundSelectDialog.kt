/*
 * Shows a dialog that lists virtual backgrounds in a three-column grid and tracks the pending
 * choice in a LiveData. That LiveData starts from the name saved with SPUtil. Tapping a tile
 * writes its name through SelectBackgroundAction, and Content observes the value as Compose State,
 * which it passes down so each tile can recolor. One button reports callback(null, null, true) and
 * dismisses without saving anything. The other button tries to load the pending background's
 * bitmap. If that succeeds it saves and reports the name; if not it clears the saved name and
 * reports nulls. Either way it then dismisses the dialog.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.classroom.classroom.R
import com.rendavel.onlineclass.classroom.model.VirtualBackground
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.SPUtil

class VirtualBackgroundSelectDialog(
    private val activity: Activity, private val mBackgroundList: List<VirtualBackground>,
    callback: (path: String?, bitmap: Bitmap?, virtualBackgroundChanged: Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.i) {
    /**
     * Tile taps change only this in-memory value. The SPUtil entry is written only in the second
     * button's handler, so the first button leaves the saved name untouched.
     */
    private val selectedBackgroundName =
        MutableLiveData<String>(SPUtil.getString("classroom_selected_virtual_background", ""))

    init {
        // The ComposeView found under R.id.l gets Content as its composition, with the
        // constructor's callback captured for the buttons.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ComposeView>(R.id.l) {
            override fun onGetView(dialog: RendaVelDialog?, view: ComposeView) {
                view.setContent {
                    Content(dialog, callback)
                }
            }
        }).setCancelAble(true)
            .setCancelableOutSide(true)
    }

    @Composable
    private fun Content(
        dialog: RendaVelDialog?,
        callback: (path: String?, bitmap: Bitmap?, virtualBackgroundChanged: Boolean) -> Unit
    ) {
        // observeAsState subscribes while Content is composed, so each name set by a tile tap
        // recomposes the readers of this State and moves the highlight.
        val selectBackground = selectedBackgroundName.observeAsState()
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(id = R.dimen.g))
                .background(
                    color = colorResource(id = R.color.n),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.c))
                )
        ) {
            LayoutContent(dialog, callback, selectBackground)
        }
    }

    @Composable
    private fun ConstraintLayoutScope.LayoutContent(
        dialog: RendaVelDialog?,
        callback: (path: String?, bitmap: Bitmap?, virtualBackgroundChanged: Boolean) -> Unit,
        selectBackground: State<String?>
    ) {
        // Four constraint references for the title, the grid and the two buttons. Both buttons are
        // placed relative to the grid rather than to each other.
        val (titleRef, buttonYesRef, backgroundRef, buttonNoRef) = createRefs()
        Text(
            text = stringResource(id = R.string.v),
            modifier = Modifier.constrainAs(titleRef) { top.linkTo(parent.top) },
            color = colorResource(id = R.color.b),
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
        // Fixed(3) splits the width into three columns, so seven backgrounds lay out as rows of 3,
        // 3 and 1. SpaceBetween pushes the outer columns to the grid's edges.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .constrainAs(backgroundRef) { top.linkTo(titleRef.top, 17.dp) }
                .wrapContentSize()
                .padding(dimensionResource(id = R.dimen.a)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.d)),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            defineItems(selectBackground)
        }
        // This button sits under the grid's start edge. Its click has no ripple because indication
        // is null. It never reads the selection and only reports (null, null, true) before
        // dismissing.
        Box(
            modifier = Modifier
                .constrainAs(buttonYesRef) {
                    top.linkTo(backgroundRef.bottom)
                    start.linkTo(backgroundRef.start)
                }
                .height(dimensionResource(id = R.dimen.h))
                .width(dimensionResource(id = R.dimen.b))
                .background(
                    color = colorResource(id = R.color.l),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.e))
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        callback.invoke(null, null, true)
                        dialog?.dismiss(animation = false)
                    }
                )
                .wrapContentSize()
        ) {
            Text(
                text = stringResource(id = R.string.b),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.k),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
        // This button sits under the grid's end edge, mirroring the first one. Its handler reads
        // selectedBackgroundName.value at click time, so it always acts on the latest tapped tile.
        Box(
            modifier = Modifier
                .constrainAs(buttonNoRef) {
                    top.linkTo(backgroundRef.bottom)
                    end.linkTo(backgroundRef.end)
                }
                .height(dimensionResource(id = R.dimen.h))
                .width(dimensionResource(id = R.dimen.b))
                .background(
                    color = colorResource(id = R.color.h),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.e))
                )
                .clickable(interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        // Keep the chosen background if its bitmap loads, otherwise clear the saved choice
                        VirtualBackground.getVirtualBackgroundBitmap(
                            activity,
                            selectedBackgroundName.value
                        )?.let {
                            // The name saved here is the same value whose bitmap was just loaded.
                            // It is saved before the callback runs, so code inside the callback
                            // already sees the new saved name.
                            SPUtil.putString(
                                "classroom_selected_virtual_background",
                                selectedBackgroundName.value
                            )
                            // The third argument is false here, unlike the other button, and the
                            // loaded bitmap is passed along with the name.
                            callback.invoke(selectedBackgroundName.value, it, false)
                        } ?: let {
                            // This is the elvis fallback, which runs when
                            // getVirtualBackgroundBitmap returns null. Saving an empty string
                            // overwrites any earlier saved choice, so the next dialog starts with
                            // no tile highlighted unless a background is named "".
                            SPUtil.putString("classroom_selected_virtual_background", "")
                            // The callback gets the same null path and bitmap as the first button,
                            // but with false as the third argument.
                            callback.invoke(null, null, false)
                        }
                        dialog?.dismiss(animation = false)
                    })
                .wrapContentSize()
        ) {
            Text(
                text = stringResource(id = R.string.h),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.n),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * Items are keyed only by position. Each cell looks up mBackgroundList by its index, which
     * stays in range because count is the list size.
     */
    private fun LazyGridScope.defineItems(selectBackground: State<String?>) {
        items(count = mBackgroundList.size, itemContent = { index ->
            BackgroundItem(index, selectBackground)
        })
    }

    @Composable
    private fun LazyGridItemScope.BackgroundItem(index: Int, selectBackground: State<String?>) {
        // The index always lies in 0 until mBackgroundList.size, since items was given that size
        // as its count.
        val background = mBackgroundList[index]
        Column(
            modifier = Modifier.width(dimensionResource(id = R.dimen.m)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tile is square and uses the same dimension as the column width, so the label
            // below lines up with the tile.
            ConstraintLayout(modifier = Modifier.size(dimensionResource(id = R.dimen.m))) {
                // The dialog itself is passed in so that itemLayout can reach its private
                // selectedBackgroundName LiveData.
                itemLayout(background, selectBackground, this@VirtualBackgroundSelectDialog)
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.l)))
            // The label shows the same name string that selection matching and saving use.
            Text(
                text = background.name,
                color = colorResource(id = R.color.b),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    private fun ConstraintLayoutScope.itemLayout(
        background: VirtualBackground,
        selectBackground: State<String?>,
        dialog: VirtualBackgroundSelectDialog
    ) {
        // The tile's color comes from comparing names. With the selection "Beach", the tile named
        // "Beach" gets R.color.l and every other tile gets R.color.h. If two backgrounds share a
        // name, both highlight together, and tapping either one stores the same value.
        val itemRef = createRef()
        Box(
            modifier = Modifier
                .constrainAs(itemRef) { centerTo(parent) }
                .fillMaxSize()
                .background(
                    color = colorResource(
                        id = if (selectBackground.value == background.name) R.color.l else R.color.h
                    ),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.e))
                )
                .clickable(onClick = SelectBackgroundAction(dialog.selectedBackgroundName, background))
        )
    }
}
