package com.obvalia.settings.translation

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.settings.R
import com.obvalia.talk.baseservice.lanugage.Language

/**
 * The translation language page: hosts the language list. Opened with "check_language_exist"
 * while a language is already chosen, it answers RESULT_OK at once, handing back its extras (the
 * "chatMessage" to translate).
 */
@Route(path = "/rendavel_settings/trans/language")
class TranslationLanguageSettingActivity : RendaVelBaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initData(): Boolean {
        if (intent.getBooleanExtra("check_language_exist", false) && Language.getCurrent() != null) {
            setResult(Activity.RESULT_OK, intent)
            return false
        }
        return true
    }

    override fun getViews() {}

    override fun initViews() {
        val fragment = ARouter.getInstance().build("/rendavel_settings/language/fragment").navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.settings_fragment_container, fragment).commit()
    }

    override fun registerListeners() {}
}
