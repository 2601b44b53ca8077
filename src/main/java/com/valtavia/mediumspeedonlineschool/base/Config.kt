/*
 * Builds the server addresses the app calls as fixed strings, most paired with an Int constant.
 * Every URL is the base IP plus a path, and IP itself is the JVM system property "school.host" (or
 * a built-in default) followed by "/app". All values live in the companion object and are computed
 * once, when Config is first touched, so the property has to be set before any member is read;
 * changing it afterwards alters nothing. Callers read the constants directly, and there is no
 * instance state.
 */
package com.valtavia.mediumspeedonlineschool.base

/**
 * Never needs instantiating: every member is read through the companion, e.g. Config.LOGIN_URL.
 */
class Config{
    companion object{
        /**
         * Selects the base used by IP; as a private constant false, only the system-property
         * branch is taken.
         */
        private val isDebug = false
        /**
         * Must stay above every URL below, because companion initializers run top to bottom and
         * each URL string embeds IP. Example: with school.host set to H, IP is "H/app"; with it
         * unset, it is the default host followed by "/app".
         */
        val IP = if (isDebug) "http://192.168.2.233:318/app" else System.getProperty("school.host", "http://school.example") + "/app"

        /**
         * Same host as IP but without the "/app" suffix, and it ignores isDebug, so it always
         * follows school.host even when IP points elsewhere. Example: school.host = H gives IP_IMG
         * = "H" while IP = "H/app".
         */
        val IP_IMG = System.getProperty("school.host", "http://school.example")

        /**
         * String template: with IP = "H/app" this becomes "H/app/login/register". The URL/Int
         * pairs below follow the same pattern, with the Int placed next to the URL it goes with.
         */
        val VERSION_URL = "$IP/login/register"
        /**
         * The Int values have no link to their URL in code; the pairing exists only by name and
         * position.
         */
        val VERSION_CODE: Int = 1

        val KE_MOBILE_URL = "$IP/Account/kefu_mobile"
        val KE_MOBILE_CODE: Int = 2

        val GET_DATE_URL = "$IP/Account/auth_info"
        val GET_DATE_CODE: Int = 3

        val SEND_CODE_URL = "$IP/Account/yzm"
        val SEND_CODE_CODE: Int = 4

        /**
         * Holds a URL string despite the CODE suffix and has no Int partner; the same holds for
         * the other ...URL_CODE members through REGISTER_URL_CODE.
         */
        val LOGIN_URL_CODE = "$IP/Account/yzm_login"

        val VER_CHANGE_URL_CODE = "$IP/Member/editone_mobile"

        val LOGIN_THREE_URL_CODE = "$IP/account/bang_mobile"
        val REGISTER_URL_CODE = "$IP/Account/register"

        val LOGIN_URL = "$IP/Account/login"
        val LOGIN_CODE: Int = 5

        val USER_DATE_URL =  "$IP/Member/index"
        val USER_DATE_CODE: Int = 7

        /**
         * URL with no matching Int; THREE_LOGIN_URL below is the same.
         */
        val WEI_BAMG_URL =  "$IP/Member/three_bang"

        val THREE_LOGIN_URL =  "$IP/Account/three_login"

        val BANK_CARD_EDIT_URL =  "$IP/Member/add_bank"
        val BANK_CARD_EDIT_CODE: Int = 8

        val PWD_RESET_URL =  "$IP/Member/update_pass"
        val PWD_RESET_CODE: Int = 9

        val LIST_ADDRESS_URL =  "$IP/Address/lists"
        val LIST_ADDRESS_CODE: Int = 10

        val DELETE_ADDRESS_URL =  "$IP/Address/delete_address"
        val DELETE_ADDRESS_CODE: Int = 11

        val ADD_ADDRESS_URL =  "$IP/Address/add_address"
        val ADD_ADDRESS_CODE: Int = 12

        val GET_CITY_URL =  "$IP/Address/all_zone_list"
        val GET_CITY_CODE: Int = 13

        val ADD_FEEDBACK_URL =  "$IP/Member/fankui_add"
        val ADD_FEEDBACK_CODE: Int = 14

        val MY_COURSE_URL =  "$IP/Equity/my_course"
        val MY_COURSE_CODE: Int = 15

        val FEEDBACK_LIST_URL =  "$IP/Member/fankui_list"
        val FEEDBACK_LIST_CODE: Int = 16

        val MY_QUESTION_URL =  "$IP/Equity/my_topic"
        val MY_QUESTION_CODE: Int = 18

        /**
         * Resolves to the same address as REGISTER_URL_CODE, since both append "/Account/register"
         * to IP.
         */
        val LOGIN_URL_PWD = "$IP/Account/register"
        val LOGIN_PWD_CODE: Int = 19

        val FEEDBACK_TYPE_URL = "$IP/Member/fankui_type"
        val FEEDBACK_TYPE_CODE: Int = 20

        /**
         * One URL with two Ints: UPLOAD_CODE and UPLOAD_CODE2 both sit with this upload endpoint.
         */
        val UPLOAD_IMAGE_URL = "$IP/upload/upload"
        val UPLOAD_CODE: Int = 21
        val UPLOAD_CODE2: Int = 22

        val WITHDRAW_URL = "$IP/Equity/withdrawal_add"
        val WITHDRAW_CODE: Int = 22

        val WITHDRAW_LIST_URL = "$IP/Equity/withdrawal_list"
        val WITHDRAW_LIST_CODE: Int = 23

        val RECHARGE_PAY_URL = "$IP/Equity/recharge_add"
        val RECHARGE_PAY_CODE: Int = 24

        val WALLET_LIST_URL = "$IP/Equity/wallet_details"
        val WALLET_LIST_CODE: Int = 25

        val MY_DEDUCTION_URL: String = "$IP/Coupon/my_coupon"
        val MY_DEDUCTION_CODE: Int = 26

        val COUPONS_LIST_URL: String = "$IP/Coupon/noget_coupon"
        val COUPONS_LIST_CODE: Int = 27

        val GET_COUPONS_URL: String = "$IP/Coupon/get_coupon"
        val GET_COUPONS_CODE: Int = 28

        /**
         * These two Ints have no URL of their own in this class.
         */
        val GET_QUESTION_CATEGORY_CODE: Int = 29
        val GET_QUESTION_CATEGORY_CODE2: Int = 30

        val SEARCH_QUESTION_URL: String = "$IP/question_bank/search_topic"
        val SEARCH_QUESTION_CODE: Int = 30

        val QUESTION_ADD_COMMIT_URL: String = "$IP/question_bank/topic_feedback"
        val QUESTION_ADD_COMMIT_CODE: Int = 31

        val QUESTION_RANK_URL: String = "$IP/question_bank/topic_ranking"
        val QUESTION_RANK_CODE: Int = 32

        val QUESTION_EXAM_LIST_URL: String = "$IP/question_bank/simulation"
        val QUESTION_EXAM_LIST_CODE: Int = 33

        val QUESTION_COLLECT_DATA_URL: String = "$IP/question_bank/topic_collect_list"
        val QUESTION_COLLECT_DATA_CODE: Int = 34

        val QUESTION_COLLECT_LIST_URL: String = "$IP/question_bank/topic_collect_catalog"
        val QUESTION_COLLECT_LIST_CODE: Int = 35

        val QUESTION_ERROR_URL: String = "$IP/question_bank/mistakes_topic"
        val QUESTION_ERROR_CODE: Int = 36

        val QUESTION_CHAPTER_URL: String = "$IP/question_bank/chapter_exercises"
        val QUESTION_CHAPTER_CODE: Int = 37

        val QUESTION_ORDER_COMMIT_URL: String = "$IP/question_bank/question_add_order"
        val QUESTION_ORDER_COMMIT_CODE: Int = 38

        /**
         * Int with no URL of its own, unlike its neighbours.
         */
        val QUESTION_ORDER_PAY_CODE: Int = 39

        val QUETSION_INDEX_URL: String = "$IP/question_bank/index"
        val QUETSION_INDEX_CODE: Int = 40

        val QUESTION_ORDER_INFO_URL: String = "$IP/question_bank/question_order_info"
        val QUESTION_ORDER_INFO_CODE: Int = 41

        val QUESTION_COLLECT_URL: String = "$IP/question_bank/topic_collect"
        val QUESTION_COLLECT_CODE: Int = 42

        val QUESTION_NOTE_URL: String = "$IP/question_bank/topic_note"
        val QUESTION_NOTE_CODE: Int = 43

        val QUESTION_ERROR_DELETE_URL: String = "$IP/question_bank/del_mistakes"
        val QUESTION_ERROR_DELETE_CODE: Int = 44

        val QUESTION_COMMIT_URL: String = "$IP/question_bank/submit_paper"
        val QUESTION_COMMIT_CODE: Int = 45

        /**
         * Two URLs, chapter_result and mistakes_result, share the single Int
         * QUESTION_SINGLE_COMMIT_CODE below.
         */
        val QUESTION_SINGLE_COMMIT_URL: String = "$IP/question_bank/chapter_result"
        val QUESTION_ERROE_SINGLE_COMMIT_URL: String = "$IP/question_bank/mistakes_result"
        val QUESTION_SINGLE_COMMIT_CODE: Int = 46

        val QUESTION_DETAIL_URL: String = "$IP/question_bank/chapter_question"
        val QUESTION_DETAIL_CODE: Int = 47

        val PROXY_COMMIT_URL: String = "$IP/Promote/apply_agent"
        val PROXY_COMMIT_CODE: Int = 48

        val QUERY_EXAM_URL: String = "$IP/Promote/test_query"
        val QUERY_EXAM_CODE: Int = 49

        val ACCOUNT_EXIST_URL: String = "$IP/account/is_account_exist"
        val ACCOUNT_EXIST_CODE: Int = 50

        val QUESTION_ANSWER_SHEET_URL: String = "$IP/question_bank/answer_sheet"
        val QUESTION_ANSWER_SHEET_CODE: Int = 51

        val WITHDRAWAL_INFO_URL: String = "$IP/Equity/withdrawal_info"
        val WITHDRAWAL_INFO_CODE: Int = 52

        /**
         * From here the URLs omit the String type; Kotlin infers String from the template, so they
         * match the explicitly typed ones above.
         */
        val QUESTION_EXAM_HISTORY_URL = "$IP/question_bank/paper_history"
        val QUESTION_EXAM_HISTORY_CODE: Int = 54

        val QUESTION_EXAM_HISTORY_DELETE_URL = "$IP/question_bank/del_history"
        val QUESTION_EXAM_HISTORY_DELETE_CODE: Int = 55

        val QUESTION_ERROR_RULE_URL = "$IP/question_bank/mistakes_setting"
        val QUESTION_ERROR_RULE_CODE: Int = 56

        val QUESTION_ERROR_LIST_URL = "$IP/question_bank/mistakes_topic_catalog"
        val QUESTION_ERROR_LIST_CODE: Int = 57

        val QUESTION_EXAM_DETAIL_URL = "$IP/question_bank/simu_detail"
        val QUESTION_EXAM_DETAIL_CODE: Int = 58

        val QUESTION_NOTE_LIKE_URL = "$IP/question_bank/note_zan"
        val QUESTION_NOTE_LIKE_CODE: Int = 59

        val PROXY_STATE_URL = "$IP/Promote/get_agent_details"
        val PROXY_STATE_CODE: Int = 60

        val PROXY_JOIN_URL = "$IP/Promote/join_agent"
        val PROXY_JOIN_CODE: Int = 61

        val PROXY_RANK_URL = "$IP/Promote/agent_list"
        val PROXY_RANK_CODE: Int = 62

        val QUERY_EXAM_CONDITIONS_URL = "$IP/Promote/test_conditions"
        val QUERY_EXAM_CONDITIONS_CODE: Int = 63

        val MY_STUDENT_URL = "$IP/Promote/my_students"
        val MY_STUDENT_CODE: Int = 64

        val STUDENT_COURSE_URL = "$IP/Promote/status_course"
        val STUDENT_COURSE_CODE: Int = 65

        val STUDENT_OPEN_HISTORY_URL = "$IP/Promote/agent_student_record"
        val STUDENT_OPEN_HISTORY_CODE: Int = 66

        val QUESTION_RESTART_URL = "$IP/question_bank/anew_question"
        val QUESTION_RESTART_CODE: Int = 67

        val QUESTION_EXAM_RESTART_URL = "$IP/question_bank/anew_test"
        val QUESTION_EXAM_RESTART_CODE: Int = 68

        /**
         * Last pair. The Int values run mostly upward but with gaps (no 6, 17 or 53 appear); 70 is
         * the first value above all of them.
         */
        val CANCEL_USER_URL: String = "$IP/Account/cancel_user"
        val CANCEL_USER_CODE: Int = 69
    }


}
