/*
 * Holds a nested set of account values as plain mutable objects. The outer class carries strings
 * and three nested static beans: UserinfoBean for per-account fields, BjimgBean for three strings
 * and OrderCountBean for eight int counters. No method computes anything, since every getter
 * returns the stored value or reference and every setter overwrites it, so the object holds
 * whatever the last writer left. Field names keep their snake_case spelling, and any
 * reflection-based mapper binding by field name depends on them matching exactly. Unset String and
 * object fields read as null, and unset ints read as 0.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class UserInfo {

    /**
     * Starts null, so getOrder_count returns null until setOrder_count is called or a mapper fills
     * it, and callers reading counters must null-check first.
     */
    private OrderCountBean order_count;

    /**
     * Values such as start_usertype_date and total_saler_sum are kept as raw Strings with no
     * parsing or checking, so any arithmetic or date handling must parse them at the caller and
     * cope with null or malformed text.
     */
    private String start_usertype_date;
    private String total_saler_sum;
    /**
     * getUserinfo hands out this same instance rather than a copy, so setters called on the
     * returned bean change the data held here.
     */
    private UserinfoBean userinfo;
    private String coupon_num;
    private String kefu_mobile;
    private String yqimg;
    private String yaoqing_img;
    private BjimgBean bjimg;
    /**
     * Independent of UserinfoBean.total_yearcard; setting one never updates the other, so code
     * that needs both in step must set both.
     */
    private String total_yearcard;
    private String user_data;
    /**
     * The last four fields are public, unlike the ones above. share_url and cancel_user have no
     * accessors and are read or written directly, while code_rule and kefu_weixin can be reached
     * either way, and both routes touch the same storage.
     */
    public String code_rule;
    public String share_url;
    public String cancel_user;
    public String kefu_weixin;

    public OrderCountBean getOrder_count() {
        return order_count;
    }

    public void setOrder_count(OrderCountBean order_count) {
        this.order_count = order_count;
    }

    public String getStart_usertype_date() {
        return start_usertype_date;
    }

    public void setStart_usertype_date(String start_usertype_date) {
        this.start_usertype_date = start_usertype_date;
    }

    public String getTotal_saler_sum() {
        return total_saler_sum;
    }

    public void setTotal_saler_sum(String total_saler_sum) {
        this.total_saler_sum = total_saler_sum;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getKefu_mobile() {
        return kefu_mobile;
    }

    public void setKefu_mobile(String kefu_mobile) {
        this.kefu_mobile = kefu_mobile;
    }

    public String getYqimg() {
        return yqimg;
    }

    public void setYqimg(String yqimg) {
        this.yqimg = yqimg;
    }

    public String getYaoqing_img() {
        return yaoqing_img;
    }

    public void setYaoqing_img(String yaoqing_img) {
        this.yaoqing_img = yaoqing_img;
    }

    public BjimgBean getBjimg() {
        return bjimg;
    }

    public void setBjimg(BjimgBean bjimg) {
        this.bjimg = bjimg;
    }

    public String getTotal_yearcard() {
        return total_yearcard;
    }

    public void setTotal_yearcard(String total_yearcard) {
        this.total_yearcard = total_yearcard;
    }

    public String getUser_data() {
        return user_data;
    }

    public void setUser_data(String user_data) {
        this.user_data = user_data;
    }

    public String getCode_rule() {
        return code_rule;
    }

    public void setCode_rule(String code_rule) {
        this.code_rule = code_rule;
    }

    public String getKefu_weixin() {
        return kefu_weixin;
    }

    public void setKefu_weixin(String kefu_weixin) {
        this.kefu_weixin = kefu_weixin;
    }

    /**
     * Per-account record in which every private field has one getter and one setter and nothing
     * else. No field is validated or tied to another, so id and uid, for example, are separate
     * ints that can hold different values.
     */
    public static class UserinfoBean {

        /**
         * Kept as a String, like total_pay, le_bi, score and visit_gain below; turning these into
         * numbers is left to callers, which must handle null and non-numeric text.
         */
        private String balance;

        private String invite_code;
        private String bank_username;
        private String bank_number;
        private String le_bi;
        private String total_pay;
        private String reg_time;
        private String head_img;
        private String total_yearcard;
        private String qq_openid;
        private String total_card;
        private String wx_nickName;
        private String update_time;
        private String autograph;
        private String codeid;
        private String nickname;
        /**
         * Typed Object, so it holds whatever type a mapper or caller supplies; readers must check
         * the runtime type before casting, or they get a ClassCastException.
         */
        private Object visit_code;
        /**
         * Unset int fields here read as 0, so for id, uid, status, user_type and the rest a stored
         * 0 cannot be told apart from a value that was never set.
         */
        private int id;
        private String unionid;
        private String mobile;
        private int is_teacher;
        private int uid;
        private int user_type;
        /**
         * An int, unlike the String-typed reg_time and update_time, so time-like values in this
         * bean need two different kinds of handling.
         */
        private int card_endtime;
        private int status;
        private String visit_gain;
        private String score;
        private String ewm_url;
        private String token;
        private String password;
        private int head_icon;
        private String sex;
        private String xcx_openid;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getBank_username() {
            return bank_username;
        }

        public void setBank_username(String bank_username) {
            this.bank_username = bank_username;
        }

        public String getBank_number() {
            return bank_number;
        }

        public void setBank_number(String bank_number) {
            this.bank_number = bank_number;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCodeid() {
            return codeid;
        }

        public void setCodeid(String codeid) {
            this.codeid = codeid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getIs_teacher() {
            return is_teacher;
        }

        public void setIs_teacher(int is_teacher) {
            this.is_teacher = is_teacher;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(int head_icon) {
            this.head_icon = head_icon;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getXcx_openid() {
            return xcx_openid;
        }

        public void setXcx_openid(String xcx_openid) {
            this.xcx_openid = xcx_openid;
        }

        public String getQq_openid() {
            return qq_openid;
        }

        public void setQq_openid(String qq_openid) {
            this.qq_openid = qq_openid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Returns the stored reference unchanged; the declared type gives callers no guarantee
         * about what it holds.
         */
        public Object getVisit_code() {
            return visit_code;
        }

        public void setVisit_code(Object visit_code) {
            this.visit_code = visit_code;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getLe_bi() {
            return le_bi;
        }

        public void setLe_bi(String le_bi) {
            this.le_bi = le_bi;
        }

        public String getVisit_gain() {
            return visit_gain;
        }

        public void setVisit_gain(String visit_gain) {
            this.visit_gain = visit_gain;
        }

        public String getTotal_pay() {
            return total_pay;
        }

        public void setTotal_pay(String total_pay) {
            this.total_pay = total_pay;
        }

        public int getCard_endtime() {
            return card_endtime;
        }

        public void setCard_endtime(int card_endtime) {
            this.card_endtime = card_endtime;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getEwm_url() {
            return ewm_url;
        }

        public void setEwm_url(String ewm_url) {
            this.ewm_url = ewm_url;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        /**
         * Reads only this bean's own copy, never the outer UserInfo.total_yearcard.
         */
        public String getTotal_yearcard() {
            return total_yearcard;
        }

        public void setTotal_yearcard(String total_yearcard) {
            this.total_yearcard = total_yearcard;
        }

        public String getTotal_card() {
            return total_card;
        }

        public void setTotal_card(String total_card) {
            this.total_card = total_card;
        }

        public String getWx_nickName() {
            return wx_nickName;
        }

        public void setWx_nickName(String wx_nickName) {
            this.wx_nickName = wx_nickName;
        }
    }

    /**
     * Three independent String slots with accessors only. The outer getBjimg returns null until a
     * BjimgBean is assigned, so reaching member_1 and the others needs a null check on the bean
     * first.
     */
    public static class BjimgBean {

        private String member_1;
        private String member_ad;
        private String member_bj;

        public String getMember_1() {
            return member_1;
        }

        public void setMember_1(String member_1) {
            this.member_1 = member_1;
        }

        public String getMember_ad() {
            return member_ad;
        }

        public void setMember_ad(String member_ad) {
            this.member_ad = member_ad;
        }

        public String getMember_bj() {
            return member_bj;
        }

        public void setMember_bj(String member_bj) {
            this.member_bj = member_bj;
        }
    }

    /**
     * Eight stored int counters with no rule linking them. all_count is stored, not derived from
     * the other seven, so each value is exactly what was last set.
     */
    public static class OrderCountBean {
        /**
         * Declared together on one line, all default to 0, so a bean created without data reports
         * zero for every count.
         */
        private int all_count, shsp_count, dzf_count, dfh_count, dsh_count, dpj_count, shz_count, msg_count;

        public int getAll_count() {
            return all_count;
        }

        public void setAll_count(int all_count) {
            this.all_count = all_count;
        }

        public int getShsp_count() {
            return shsp_count;
        }

        public void setShsp_count(int shsp_count) {
            this.shsp_count = shsp_count;
        }

        public int getDzf_count() {
            return dzf_count;
        }

        public void setDzf_count(int dzf_count) {
            this.dzf_count = dzf_count;
        }

        public int getDfh_count() {
            return dfh_count;
        }

        public void setDfh_count(int dfh_count) {
            this.dfh_count = dfh_count;
        }

        public int getDsh_count() {
            return dsh_count;
        }

        public void setDsh_count(int dsh_count) {
            this.dsh_count = dsh_count;
        }

        public int getDpj_count() {
            return dpj_count;
        }

        public void setDpj_count(int dpj_count) {
            this.dpj_count = dpj_count;
        }

        public int getShz_count() {
            return shz_count;
        }

        public void setShz_count(int shz_count) {
            this.shz_count = shz_count;
        }

        public int getMsg_count() {
            return msg_count;
        }

        public void setMsg_count(int msg_count) {
            this.msg_count = msg_count;
        }
    }
}
