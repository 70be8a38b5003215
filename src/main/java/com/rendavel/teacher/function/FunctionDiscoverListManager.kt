/*
 * Builds the ordered list of discovery entries shown to a teacher and publishes it through a
 * LiveData. Each entry is a FunctionItem made by its Builder from a label, two empty strings, a
 * route and an icon. An entry is added only when the profile, a route probe or the build channel
 * allows it. The list is rebuilt whole on construction and on each call to setRankingEnabled, so
 * observers always receive a new ArrayList. Because setValue is used, construction and the setter
 * must run on the main thread.
 */
package com.rendavel.teacher.function

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.teacher.R
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.PackageHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.AppInstanceHelper
import java.util.Locale

/**
 * useAltIcons picks the first drawable of every icon pair and stays fixed for the life of the
 * instance.
 */
class FunctionDiscoverListManager(
    private val context: Context,
    private val profile: ServerAccountProfile,
    private val useAltIcons: Boolean = false,
) {
    private val listLiveData = MutableLiveData<ArrayList<FunctionItem>>()
    val functionList: LiveData<ArrayList<FunctionItem>> = listLiveData

    /**
     * Declared before the init block, so it is already false when the first build runs; that first
     * list never holds the ranking entry.
     */
    private var rankingEnabled = false

    init {
        buildList()
    }

    private fun buildList() {
        val datas = ArrayList<FunctionItem>()
        if (profile.hasPictureBookTask()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.R),
                    "",
                    "",
                    "/picbooktask/activity/list"
                ).icon(if (useAltIcons) R.drawable.m0 else R.drawable.A).build()
            )
        }
        if (profile.hasRecordHomework()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.W),
                    "",
                    "",
                    "/record/task/homework"
                ).icon(if (useAltIcons) R.drawable.w0 else R.drawable.B).build()
            )
        }
        if (rankingEnabled) {
            val param = Param()
            // The kRankingList template is filled by position with app type, version code, user
            // id, language and the constant 2. No Locale is passed, so the default locale applies
            // to any number formatting.
            val url = String.format(
                RendaVelAppUrlSuffix.kRankingList.value(),
                AppInstanceHelper.getInstance().getAppType(),
                BaseApp.appVersionCode(),
                AccountImpl.instance().userId,
                Locale.getDefault().language,
                2
            )
            param.put("url", url)
            // right_data_url and right_data_res travel in the same Param as url to the webview
            // route.
            param.put("right_data_url", RendaVelAppUrlSuffix.kKnowRankingList.value())
            param.put("right_data_res", R.drawable.o)
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.u),
                    "",
                    "",
                    "/webview/web/webview"
                ).icon(if (useAltIcons) R.drawable.r0 else R.drawable.z).param(param).build()
            )
        }
        // The hall entry is listed only when tryRoute returns true for the audience route with
        // that key.
        if (RouterConstants.tryRoute("/livecast/directbroadcasting/audience", "audience")) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.e),
                    "",
                    "",
                    "/livecast/directbroadcasting/hall"
                ).icon(if (useAltIcons) R.drawable.i0 else R.drawable.p).build()
            )
        }

        // Both entries below are skipped for the two named channels and whenever isGooglePlay is
        // true. Neither carries a route, only a label and an icon.
        if (PackageHelper.get().getChannel() != "vivo" && PackageHelper.get().getChannel() != "huawei" && !BaseApp.isGooglePlay()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.f),
                    "",
                    "",
                    ""
                ).icon(if (useAltIcons) R.drawable.c0 else R.drawable.W).build()
            )
            datas.add(
                FunctionItem.Builder(context.getString(R.string.g), "", "", "")
                    .icon(if (useAltIcons) R.drawable.u0 else R.drawable.O).build()
            )
        }
        if (profile.hasTprActivity()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.B0),
                    "",
                    "",
                    "/tpr/activity/list"
                ).icon(if (useAltIcons) R.drawable.E0 else R.drawable.D).build()
            )
        }
        // Added unconditionally after all conditional entries, so the task center is always the
        // last item.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.u0),
                "",
                "",
                "/taskcenter/activity"
            ).icon(if (useAltIcons) R.drawable.B0 else R.drawable.l).build()
        )

        // setValue swaps in the whole new list, so observers never see a partly built one.
        listLiveData.setValue(datas)
    }

    /**
     * Rebuilds every entry, not only the ranking one, so profile values that changed since the
     * last build show up too.
     */
    fun setRankingEnabled(enabled: Boolean) {
        rankingEnabled = enabled
        buildList()
    }
}
