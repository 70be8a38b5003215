package com.obvalia.baselogic.activity

import android.widget.EditText
import android.widget.TextView
import com.obvalia.talk.baselogic.R

/**
 * A page that edits one text (a name, an email...): a field, a prompt line below it, and the
 * confirm action on the navigation bar. Subclasses set [mTitle], [mConfirmText] and [mHint] in
 * initData, prepare the field in [setupEditText] and save the text in [onConfirm].
 */
abstract class BaseEditTextActivity : RendaVelBaseActivity() {

    protected lateinit var mEditText: EditText

    protected lateinit var mPromptView: TextView

    @JvmField
    protected var mTitle: String? = null

    @JvmField
    protected var mConfirmText: String? = null

    @JvmField
    protected var mHint: String? = null

    protected abstract fun setupEditText()

    /**
     * The user confirmed [content], the field's text.
     */
    protected abstract fun onConfirm(content: String)

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_edit_text
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        mEditText = requireViewById<EditText>(R.id.edit_text)
        mPromptView = requireViewById<TextView>(R.id.tv_prompt)
    }

    override fun initViews() {
        mNavBar?.setLeftText(mTitle)
        mNavBar?.setRightText(mConfirmText)
        mEditText.hint = mHint
        setupEditText()
    }

    override fun registerListeners() {}

    override fun onNavBarRightViewClick() {
        onConfirm(mEditText.text.toString())
    }
}
