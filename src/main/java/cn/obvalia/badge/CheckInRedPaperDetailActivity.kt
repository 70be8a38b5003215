/*
 * Shows the details of one check-in red paper, using an id passed in the intent. That id builds a
 * paged getter list, which feeds both the list adapter and the header text. The activity registers
 * as the list's query listener. Each finished query fills the title, total, progress and
 * description from the list's red paper data, then asks for the next page while more remain. The
 * listener is removed in onDestroy.
 */
package cn.obvalia.badge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.IQueryList
import cn.obvalia.badge.model.CheckInRedPaperGetterList

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FormatUtils

@Route(path = "/common_badge/red_paper_detail")
class CheckInRedPaperDetailActivity : RendaVelBaseActivity(), IQueryList.OnQueryFinishListener {
    lateinit var tvTitle: TextView
    lateinit var tvMessage: TextView
    lateinit var tvListTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var lvItems: ListView
    lateinit var vgContent: ViewGroup
    private var getterList: CheckInRedPaperGetterList? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_check_in_red_paper_detail
    }

    override fun getViews() {
        lvItems = findViewById(R.id.lvItems)
        tvTitle = findViewById(R.id.tvTitle)
        tvMessage = findViewById(R.id.tvMessage)
        tvListTitle = findViewById(R.id.tvListTitle)
        tvDescription = findViewById(R.id.tvDescription)
        vgContent = findViewById(R.id.vgContent)
    }

    override fun initData(): Boolean {
        // A missing extra reads as 0, so initData returns false and no getter list is built.
        val redPaperId = intent.getLongExtra("red_paper", 0)
        if (redPaperId == 0L) {
            return false
        }

        getterList = CheckInRedPaperGetterList(redPaperId)
        return true
    }

    override fun initViews() {
        // The adapter shares the same list instance; it receives null when initData failed.
        lvItems.adapter = CheckInRedPaperGetterAdapter(this, getterList)
        vgContent.setBackgroundResource(R.drawable.bg_check_in_red_paper_detail)

        mNavBar?.let {
            it.setLeftTextColor(ResourcesUtils.getColor(this, R.color.red_paper_nav_text))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This only loads if getterList already exists when super.onCreate returns; otherwise the
        // safe call skips it.
        getterList?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops later query results from reaching views of a destroyed activity.
        getterList?.unregisterOnQueryFinishedListener(this)
    }

    override fun onQueryFinish(isSuccess: Boolean, hasData: Boolean, reason: String?) {
        if (isSuccess && hasData) {
            getterList?.mCheInRedPaper?.let {
                tvTitle.text = it.mTile
                val strAmount = FormatUtils.formatMoney(it.mTotalAmount)
                val msg = getString(R.string.red_paper_total_amount, strAmount)
                // The span enlarges only the amount: for the message "Total 12.00" with amount
                // "12.00", it starts at index 6, covers 5 characters, and uses 48dp converted to
                // pixels.
                val span = SpanUtils.getSizeSpan(msg.indexOf(strAmount, 0), strAmount.length, msg, AndroidPlatformUtil.dpToPx(48f, this))
                tvMessage.text = span

                // A zero remaining amount shows the all-opened text with the count; otherwise it
                // shows progress such as "3/10" plus the formatted amount left.
                tvListTitle.text = if (it.mLeftAmount == 0L) {
                    getString(R.string.red_paper_all_opened, it.mRedPaperCount)
                } else {
                    getString(R.string.red_paper_opened_progress, "${it.mOpenedCount}/${it.mRedPaperCount}", FormatUtils.formatMoney(it.mLeftAmount))
                }

                // The description view is only made visible here and is never hidden again, so an
                // empty description leaves its layout default.
                if (!TextUtils.isEmpty(it.mDescription)) {
                    tvDescription.visibility = View.VISIBLE
                    tvDescription.text = it.mDescription
                }
            }
        }

        // Keep loading pages until every getter has been fetched
        if (getterList?.hasMore() == true) {
            // This runs even after a failed query, so hasMore alone decides whether another page
            // is requested.
            getterList?.queryMore()
        }
    }

    override fun registerListeners() {
        // onQueryFinish is only called after this registration.
        getterList?.registerOnQueryFinishListener(this)
    }
}
