package com.obvalia.baselogic.constants

import com.obvalia.baselogic.appconfig.AppConfig

/**
 * Paths of the app's web pages (rules, agreements, FAQ, rankings...), on the web host of
 * RendaVelShareUrlSuffix.baseUrl. [value] gives the full URL. A path ending in "=" takes the
 * value appended by the caller; a path with %s placeholders is a template for String.format.
 * The agreement pages take their path from the app's build config ([configKey]) when it sets one.
 */
enum class RendaVelAppUrlSuffix(private val suffix: String, private val configKey: String? = null) {
    /** The lesson id is appended. */
    kAbnormalRecord("/main/teacher/abnormal/appeal?lessonid="),
    /** The official course type or teacher id is appended. */
    kBeOfficialTeacherFAQ("/main/teacher/faq/official?id="),
    /** Template: user id, app type. */
    kBonusUrl("/main/activity/bonus?uid=%s&apptype=%s"),
    /** Further query parameters are appended with "&". */
    kBonusUrl_J("/main/junior/activity/bonus?from=app"),
    kBusinessCooperation("/main/about/cooperation"),
    kBusinessLicense("/main/about/license"),
    /** The check-in group id is appended. */
    kCheckInRank("/main/activity/checkin/rank?groupid="),
    kContractorProtocol("/main/teacher/salary/contractor/protocol"),
    kCreateLivePrompt("/main/teacher/livecast/create/prompt"),
    kDirectBroadcastingIncomeRole("/main/teacher/livecast/income/rule"),
    kFollowRendaVelWeChat_J("/main/junior/wechat/follow"),
    kKnowAboutSalary("/main/teacher/salary/rule"),
    kKnowRankingList("/main/teacher/ranking/rule"),
    kNotificationSwith("/main/settings/notification"),
    /** Template: user id, promotion code; "&area=..." is appended. */
    kOfficialCourseFreeTrialJunior("/main/junior/official/freetrial?uid=%s&code=%s"),
    /** The teacher id or course type is appended. */
    kOfficialCourseTeacherRank("/main/teacher/official/rank?id="),
    /** Template: app type, version code, user id, language, list type. */
    kRankingList("/main/teacher/ranking?apptype=%s&version=%s&uid=%s&lang=%s&type=%s"),
    kRefundCharge("/main/settings/refund"),
    kServiceCertificate("/main/about/certificate"),
    kTeacherAddress("/main/teacher/info/address"),
    /** The user id is appended. */
    kTeacherFAQ("/main/teacher/faq?uid="),
    /** Template: info type, language. */
    kTeacherInfoCollection("/main/teacher/info/collection?type=%s&lang=%s"),
    /** The teacher level is appended. */
    kTeacherLevelDescription("/main/teacher/level/description?level="),
    /** Template: whether the teacher is official, official course type. */
    kTeacherTrainingList("/main/teacher/training/list?official=%s&coursetype=%s"),
    kUserAgreement("/main/info/policy/user", "useragreement"),
    kUserPrivacy("/main/info/policy/privacy", "userprivacy"),
    kUserPrivacyList("/main/info/policy/privacylist"),
    kUserTeacherPrivacy("/main/info/policy/teacherprivacy", "teacherprivacy"),
    kUserTeacherPrivacyList("/main/info/policy/teacherprivacylist"),
    kVacateRule("/main/teacher/vacate/rule"),
    kWithdrawal("/main/wallet/withdrawal"),
    kYunZhiFuAgreement("/main/teacher/salary/yunzhifu/agreement");

    fun value(): String {
        val configured = configKey?.let { AppConfig.getString(it, "") }
        val path = if (configured.isNullOrEmpty()) suffix else configured
        return RendaVelShareUrlSuffix.baseUrl(false) + path
    }
}
