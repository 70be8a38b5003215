/*
 * Keeps a cached chat fragment, a local picture selector and a remote picture selector in one
 * process-wide object and swaps them into R.id.fragmentContainer with replace transactions. Each
 * show method builds its fragment only while its cache is empty, through an ARouter path or
 * ClassroomSelectPictureFragment.newInstance, and reuses the cached instance afterwards. The
 * remove methods commit a remove transaction for whatever is cached. clearFragments empties all
 * three caches, so the next show call builds fresh instances.
 */
package com.rendavel.classroom.newroom.utils

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.ipalfish.im.base.Group
import cn.ipalfish.im.chat.ChatManager
import cn.obvalia.picture.local.SelectLocalCallback
import cn.obvalia.picture.local.SelectLocalCallbackContainer
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.remote.SelectRemotePicturesFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.classroom.R
import com.rendavel.classroom.newroom.ClassroomSelectPictureFragment
import com.rendavel.classroom.newroom.calback.SelectLocalImageCallback

import org.json.JSONArray

/**
 * The object holds fragments in static fields, which is the case this lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object FragmentUtils {
    /**
     * Built on the first showChatFragment call and kept until clearFragments runs.
     */
    private var chatFragment: Fragment? = null
    private var localPictureFragment: Fragment? = null
    private var remotePictureFragment: ClassroomSelectPictureFragment? = null

    /**
     * Returns true whenever a chat fragment is cached, so callers can tell whether there was
     * anything to remove. The cache itself is left set.
     */
    fun removeChatFragment(fragmentManager: FragmentManager): Boolean {
        var result = false
        chatFragment?.let {
            result = true
            fragmentManager.beginTransaction().remove(it).commit()
        }
        return result
    }

    fun removeLocalPictureFragment(fragmentManager: FragmentManager) {
        if (null != localPictureFragment) {
            fragmentManager.beginTransaction().remove(localPictureFragment!!).commit()
            // Dropping the reference makes the next showLocalPictureSelector build a new fragment
            // with the new options and callback.
            localPictureFragment = null
        }
    }

    fun removeRemotePictureFragment(fragmentManager: FragmentManager) {
        if (null != remotePictureFragment) {
            fragmentManager.beginTransaction().remove(remotePictureFragment!!).commit()
        }
    }

    /**
     * id and lessonTitle are only read when the fragment is first built; later calls show the
     * cached one unchanged.
     */
    fun showChatFragment(fragmentManager: FragmentManager, id: Long, lessonTitle: String) {
        if (null == chatFragment) {
            // The hard cast throws if the route does not resolve to a Fragment.
            chatFragment =
                ARouter.getInstance().build("/message/fragment/classroom/chat").withSerializable(
                    "chatInfo",
                    ChatManager.getInstance().getChatInfo(
                        Group(id)
                    )
                ).withString(
                    "chat_title",
                    lessonTitle
                ).navigation() as Fragment
        }

        fragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, chatFragment!!).commit()
    }

    fun showLocalPictureSelector(
        fragmentManager: FragmentManager,
        mSelectCount: Int,
        bNeedConfirmSelect: Boolean,
        selectLocalCallback: SelectLocalCallback
    ) {
        // With a fragment already cached, that fragment is shown again: the new count, confirm flag
        // and callback are ignored.
        if (null == localPictureFragment) {
            val option = SelectLocalPictureOption()
            option.mSelectCount = mSelectCount
            option.bShowCamera = false
            option.bNeedBlankWhiteBoard = false
            option.bNeedConfirmSelect = bNeedConfirmSelect
            // The safe cast leaves the cache null when navigation yields nothing usable, so
            // nothing is shown and the next call tries again.
            localPictureFragment =
                ARouter.getInstance().build("/image_select/fragment/select/picture")
                    .withSerializable("option", option).navigation() as? Fragment
            // The callback is attached only when the fragment implements
            // SelectLocalCallbackContainer; otherwise selections reach no callback from here.
            localPictureFragment?.let { it1 ->
                if (it1 is SelectLocalCallbackContainer) {
                    (it1 as SelectLocalCallbackContainer).setSelectLocalCallback(selectLocalCallback)
                }
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, it1).commit()
            }
        } else {
            fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, localPictureFragment!!).commit()
        }
    }

    fun showRemotePictureSelector(
        fragmentManager: FragmentManager,
        urls: JSONArray,
        onPhotoSelected: SelectRemotePicturesFragment.OnPhotoSelected,
        callback: SelectLocalImageCallback
    ) {
        if (remotePictureFragment == null) {
            // The URL array travels to the fragment as its JSON text.
            remotePictureFragment =
                ClassroomSelectPictureFragment.newInstance(urls.toString())
            // Listeners are set only on creation, so urls and listeners passed to later calls are
            // ignored while a fragment is cached.
            remotePictureFragment?.setOnPhotoSelected(onPhotoSelected)
            remotePictureFragment?.setSelectLocalImageCallback(callback)
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, remotePictureFragment!!)
            .commit()

    }

    /**
     * Only references are dropped; no transaction is committed, so fragments still attached stay
     * on screen.
     */
    fun clearFragments() {
        remotePictureFragment = null
        localPictureFragment = null
        chatFragment = null
    }

}
