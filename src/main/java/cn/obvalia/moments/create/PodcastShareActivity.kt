/*
 * Reads a Podcast from the podcast extra in initData and, when present, shows its content and
 * sends that same content through the system chooser as a text/plain ACTION_SEND.
 */
package cn.obvalia.moments.create

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import com.obvalia.baselogic.activity.RendaVelBaseActivity

/**
 * Offers a moment just published for sharing: its text, and a button that hands it to the apps
 * that share text.
 */
class PodcastShareActivity : RendaVelBaseActivity() {
    private var podcast: Podcast? = null

    override fun getLayoutResId(): Int = R.layout.moments_activity_share

    override fun getViews() {}

    override fun initData(): Boolean {
        podcast = intent.getSerializableExtra("podcast") as? Podcast
        // Returns false when the extra is missing or not a Podcast; initViews and the share click
        // both dereference podcast with !!, so they rely on this having returned true.
        return podcast != null
    }

    override fun initViews() {
        findViewById<TextView>(R.id.moments_share_content).text = podcast!!.content()
    }

    override fun registerListeners() {
        findViewById<TextView>(R.id.moments_share_button).setOnClickListener {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, podcast!!.content())
            startActivity(Intent.createChooser(send, getString(R.string.moments_share)))
        }
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity, podcast: Podcast) {
            activity.startActivity(Intent(activity, PodcastShareActivity::class.java).putExtra("podcast", podcast))
        }
    }
}
