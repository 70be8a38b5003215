/*
 * A settings screen that lets the user choose between two media players and stores the choice
 * under the "play_media_use_exoplayer" preference. initViews reads the stored value, or a
 * device-dependent default, and calls updateSelectedIcons so the saved state shows. The two click
 * handlers write the new value, redraw both rows through the same method and then report the click
 * to the tracking helper. The preference is the only state the screen keeps.
 */
package com.obvalia.settings

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.settings.databinding.ActivityMediaPlayerSelectBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.RomUtil
import com.obvalia.utils.SPUtil

@Route(path = "/rendavel_settings/activity/media/player/select")
class MediaPlayerSelectActivity : BaseBindingActivity<RendaVelViewModel, ActivityMediaPlayerSelectBinding>() {
    companion object {
    }

    private val layoutResId = R.layout.activity_media_player_select

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * With nothing stored, the default is true only when neither check matches, so on a flagged
     * ROM the default-player row starts checked.
     */
    override fun initViews() {
        // ExoPlayer is the default unless the ROM or device is flagged
        updateSelectedIcons(SPUtil.getBoolean("play_media_use_exoplayer",
                !RomUtil.isSpecialRom() && !DeviceUtils.isEebbkDevice))
    }

    override fun registerListeners() {
        mBindingView.tvExoPlayer.setOnClickListener {
            onExoPlayerSelected(it)
        }

        mBindingView.tvDefaultPlayer.setOnClickListener {
            onDefaultPlayerSelected(it)
        }
    }

    /**
     * Both handlers save the choice before redrawing, so the checkmark never shows a value that
     * was not stored.
     */
    @SensorsDataInstrumented
    private fun onExoPlayerSelected(view: View) {
        SPUtil.putBoolean("play_media_use_exoplayer", true)
        updateSelectedIcons(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onDefaultPlayerSelected(view: View) {
        SPUtil.putBoolean("play_media_use_exoplayer", false)
        updateSelectedIcons(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Exactly one row gets the checked drawable. It goes in the end slot, which is on the right in
     * left-to-right layouts and on the left in right-to-left ones.
     */
    private fun updateSelectedIcons(isExoPlayerSelected: Boolean) {
        if (isExoPlayerSelected) {
            mBindingView.tvExoPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_player_checked, 0)
            mBindingView.tvDefaultPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_player_unchecked, 0)
        } else {
            mBindingView.tvDefaultPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_player_checked, 0)
            mBindingView.tvExoPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_player_unchecked, 0)
        }
    }
}
