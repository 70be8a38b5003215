/*
 * Sends verify-code and phone-change requests for the login flow and publishes each outcome
 * through LiveData instead of return values. checkVerifyCode and getVerifyCode delegate to the
 * account2 verify-code helper and wrap its callback arguments in a result object. The three
 * WithSecurity methods instead submit an anonymous BaseAccountTask that supplies an endpoint path
 * and JSON params, and they parse the reply JSON themselves. Every result is delivered with
 * postValue, so callbacks on any thread can publish, but observers see only the latest value if
 * several arrive before the main thread runs.
 */
package com.obvalia.teacher.login.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.account.tasks.BaseAccountTask
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class LoginViewModel : RendaVelViewModel() {
    /**
     * Fed by getVerifyCode and getVerifyCodeWithSecurity.
     */
    val verifyCodeResult = MutableLiveData<GetVerifyCodeTaskResult>()
    /**
     * Shared by both check methods, so one observer receives both flows.
     */
    val checkVerifyCodeResult = MutableLiveData<CheckVerifyCodeTaskResult>()
    /**
     * Fed only by modifyPhoneNumberWithSecurity.
     */
    val phoneNumberModifiedResult = MutableLiveData<PhoneNumberModifiedTaskResult>()


    fun checkVerifyCode(
        countryCode: String,
        phone: String,
        verifyCode: String,
        type: KVerifyCodeType
    ) {

        // The callback's second argument is ignored; the result's verifyCode is the code the
        // caller passed in, and ticket is always null on this path.
        AccountHelper.instance.account2.verifyCodeHelper().checkVerifyCode(
            countryCode,
            phone,
            verifyCode,
            type
        ) { res, _, hasBindByOther, errorMessage, ext ->
            checkVerifyCodeResult.postValue(
                CheckVerifyCodeTaskResult(
                    res = res,
                    verifyCode = verifyCode,
                    hasBindByOther = hasBindByOther,
                    errorMessage = errorMessage,
                    ext = ext,
                    ticket = null
                )
            )
        }
    }

    /**
     * Unlike checkVerifyCode, type is a plain String taken second and sent as vtype.
     */
    fun checkVerifyCodeWithSecurity(
        countryCode: String,
        type: String,
        phone: String,
        verifyCode: String,
    ) {
        AccountHelper.instance.accountTask.execute(object :
            BaseAccountTask(object : AccountTaskCallbackExpanded {
                override fun onResult(res: Boolean, code: Int, msg: String?, data: JSONObject) {
                    // Created before the branch so a failure still gets an empty, non-null map.
                    val ext = HashMap<String, Any?>()
                    if (res) {
                        // optString returns a non-null string even when the key is absent, so a
                        // successful result always carries a non-null ticket.
                        val ticket = data.optJSONObject("ent").optString("ticket")
                        val extJson = data.optJSONObject("ext")
                        // Copies each top-level key of ext as-is, leaving nested objects as
                        // JSONObject values; when ext is missing, the map stays empty.
                        if (extJson != null) {
                            val keys = extJson.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                ext[key] = extJson.opt(key)
                            }
                        }

                        // On success, hasBindByOther is always false and there is no error
                        // message.
                        checkVerifyCodeResult.postValue(
                            CheckVerifyCodeTaskResult(
                                res,
                                verifyCode,
                                false,
                                null,
                                ext,
                                ticket
                            )
                        )
                    } else {
                        // Only code -4 sets hasBindByOther; for example, code -4 with msg "x"
                        // gives hasBindByOther true and errorMessage "x", while code -1 gives
                        // false.
                        checkVerifyCodeResult.postValue(
                            CheckVerifyCodeTaskResult(
                                res,
                                verifyCode,
                                code == -4,
                                msg,
                                ext,
                                null
                            )
                        )
                    }
                }
            }) {
            override fun path(): String {
                return "/base/account/phone/code/security/check"
            }

            // cate is fixed at 1 here and in getVerifyCodeWithSecurity; a JSONException from put
            // is only printed, and the partly filled object is still returned.
            override fun buildParams(): JSONObject {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("area", countryCode)
                    jsonObject.put("phone", phone)
                    jsonObject.put("cate", 1)
                    jsonObject.put("vtype", type)
                    jsonObject.put("code", verifyCode)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return jsonObject
            }
        })
    }

    /**
     * The picture code id and answer go with the request, and the callback's captchaId becomes the
     * result's pictureCodeId.
     */
    fun getVerifyCode(
        countryCode: String,
        phone: String,
        type: KVerifyCodeType,
        pictureCodeId: Long,
        pictureCode: String
    ) {

        AccountHelper.instance.account2.verifyCodeHelper().getVerifyCode(
            countryCode, phone, type, pictureCodeId, pictureCode
        ) { res, needPictureCode, captchaId, pictureUrl, hasBindByOther, errorMessage ->
            verifyCodeResult.postValue(
                GetVerifyCodeTaskResult(
                    res,
                    needPictureCode,
                    captchaId,
                    pictureUrl,
                    hasBindByOther,
                    errorMessage
                )
            )
        }
    }

    /**
     * type is a String sent as vtype, and it comes second here, unlike in getVerifyCode.
     */
    fun getVerifyCodeWithSecurity(
        countryCode: String,
        type: String,
        phone: String,
        pictureCodeId: Long,
        pictureCode: String
    ) {

        AccountHelper.instance.accountTask.execute(object :
            BaseAccountTask(object : AccountTaskCallbackExpanded {
                override fun onResult(res: Boolean, code: Int, msg: String?, resData: JSONObject) {
                    if (res) {
                        val result = resData.optJSONObject("ent")
                        // Only status 1 means a picture code is needed; any other or missing
                        // status gives false, because optInt defaults to 0.
                        val needPictureCode = result.optInt("status") == 1
                        // A missing captchaid gives 0 and a missing captchaurl gives an empty
                        // string, the same values the failure branch posts.
                        val captchaId = result.optLong("captchaid")
                        val picUrl = result.optString("captchaurl")

                        // Success posts an empty errorMessage rather than null.
                        verifyCodeResult.postValue(
                            GetVerifyCodeTaskResult(
                                res,
                                needPictureCode,
                                captchaId,
                                picUrl,
                                false,
                                ""
                            )
                        )
                    } else {
                        // Failure always posts needPictureCode false, id 0 and an empty URL; only
                        // msg varies.
                        verifyCodeResult.postValue(
                            GetVerifyCodeTaskResult(res, false, 0, "", false, msg)
                        )
                    }
                }
            }) {

            override fun path(): String {
                return "/base/account/auth/vcode/get"
            }

            // captchaid and captchacode are sent on every call, with values taken straight from
            // the arguments.
            override fun buildParams(): JSONObject {
                val obj = JSONObject()
                try {
                    obj.put("area", countryCode)
                    obj.put("phone", phone)
                    obj.put("cate", 1)
                    obj.put("captchaid", pictureCodeId)
                    obj.put("captchacode", pictureCode)
                    obj.put("vtype", type)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return obj
            }
        })
    }

    /**
     * ticket is sent with the new number; in this class, only checkVerifyCodeWithSecurity yields a
     * ticket.
     */
    fun modifyPhoneNumberWithSecurity(
        countryCode: String, phoneNumber: String, password: String, vertifyNumber: String,
        ticket: String
    ) {
        AccountHelper.instance.accountTask.execute(object :
            BaseAccountTask(object : AccountTaskCallbackExpanded {
                override fun onResult(res: Boolean, code: Int, msg: String?, resData: JSONObject) {
                    if (res) {
                        // The stored phone comes from the server reply, not from phoneNumber; the
                        // null fallback makes newPhone null when the key is absent.
                        val newPhone = resData.optJSONObject("ent").optString("phone", null)
                        // An empty password is still sent as pw but is not stored locally.
                        if (!TextUtils.isEmpty(password)) {
                            AccountImpl.instance().setPassword(password)
                        }
                        AccountImpl.instance().setPhone(newPhone)
                        // save runs after both setters and before posting, so observers are
                        // notified only after the account update calls have run.
                        AccountImpl.instance().save()

                        phoneNumberModifiedResult.postValue(PhoneNumberModifiedTaskResult(res, null))
                    } else {
                        // The error message is the server's msg and may be null.
                        phoneNumberModifiedResult.postValue(PhoneNumberModifiedTaskResult(res, msg))
                    }
                }
            }) {
            override fun path(): String {
                return "/base/account/phone/security/set"
            }

            override fun buildParams(): JSONObject {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("area", countryCode)
                    jsonObject.put("phone", phoneNumber)
                    jsonObject.put("ticket", ticket)
                    jsonObject.put("pw", password)
                    jsonObject.put("code", vertifyNumber)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return jsonObject
            }
        })
    }
}
