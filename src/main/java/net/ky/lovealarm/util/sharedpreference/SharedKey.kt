/*
 * Collects the string constants used as shared-preference keys, along with fixed values stored
 * under or compared with them. ACCESS_TOKEN and ACCESS_TIME_LASTEST are read and cleared together
 * by the login check. SETTING_THEME_ID, with SETTING_ALTERNATIVE_THEME as its legacy fallback,
 * selects the theme. Renaming any key string leaves values already saved under the old name
 * unread.
 */
package net.ky.lovealarm.util.sharedpreference

object SharedKey {
    const val ACCESS_TOKEN = "access_token"
    const val FROM_MEMBER_OAUTH_ID = "from_member_oauth_id"
    const val ACCESS_TIME_LASTEST = "access_time_lastest"
    const val NEED_JOIN = "NEED_JOIN" // 회원가입 필요한건지 판단하기 위함
    const val PUSH_TOKEN = "push_token"
    const val OPEN_LINK = "url"

    const val PUSH_MARKETING = "marketing"
    /**
     * Takes precedence over SETTING_ALTERNATIVE_THEME once a value of 0 or more is stored.
     */
    const val SETTING_THEME_ID = "setting_theme_id"
    const val SETTING_PUSH = "setting_push_notice"
    const val SETTING_MARKETING = "setting_marketing_notice"
    // 현재 콘셉트 테마
    const val SETTING_ALTERNATIVE_THEME = "setting_alternative_theme"

    const val PUSH_TO_TARGET = "action"
    const val PUSH_TO_TARGET_NOTICE = "notice"
    const val PUSH_TO_TARGET_GIFT = "gift"
    const val PUSH_TO_TARGET_PROFILE = "profile"

    const val DEEP_LINK_ACTION_STRING = "deep_link_action_string"
    const val EVENT_POPUP_IGNORE = "event_popup_ignore"

    // 신규 아이템 추가 시 확인한건지 아닌지 판단하기 위함
    const val NOTICE_NEW_ICON_GROUP = "notice"
    /**
     * As a NewIconUtil group, each value gives its own key prefix, so a notice and a coupon with
     * the same id keep separate touched flags.
     */
    const val COUPON_NEW_ICON_GROUP = "coupon"

    // 가이드 다시보기 처리하는 토글
    const val CLEAR_TUTORIAL = "clear_tutorial"

    const val DWELL_ID = "dwell_id"
    const val DWELL_COUNT = "dwell_count"
    const val DWELL_UUID = "dwell_uuid"
    const val DWELL_LAST_EVENT_TIME = "dwell_last_event_time"
    const val DWELL_SAVED_HEART = "dwell_saved_heart"
    const val GEOFENCE_EVENT_ID = "geofence_event_id"
    const val RESERVE_HEART_DISCOVERY = "reserve_heart_discovery"
    const val PENDING_HEARTS = "pending_hearts"
    // login type matching
    const val LOGIN_TYPE = "login_type"
    const val LOGIN_TYPE_KAKAO = "KAKAO"
    const val LOGIN_TYPE_GOOGLE = "GOOGLE"
    const val LOGIN_TYPE_LINE = "LINE"
    const val LOGIN_TYPE_APPLE_SERVICE = "APPLE_OAUTH_PLAYGROUND"
}
