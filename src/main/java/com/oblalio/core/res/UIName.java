/*
 * Holds resource names as String constants, grouped into nested holder classes for the kinds id,
 * layout, anim, style, string and drawable, plus one more group named tag. Nothing here resolves a
 * name. Each value is a plain name, so to reach a resource it has to be looked up under the
 * matching kind, and the string value, not the Java field name, is what must agree with the
 * declared resource. Every member is a public static final String literal, which makes it a
 * compile-time constant that Java copies into each class reading it. A changed value therefore
 * reaches a caller only after that caller is recompiled. No state is shared and no call order
 * applies.
 */
package com.oblalio.core.res;

/**
 * ui的名字
 */
public class UIName {

    /**
     * Names of individual views inside layouts. Most values equal their field name, but several do
     * not: some are bare words, some drop the zw_ prefix and one gains it. Any lookup or rename
     * has to be checked against the string value, not the field.
     */
    public static final class id {

        /**
         * These welfare and find-password values use a plain zw_ prefix, while other groups add
         * res2, res3 or res4 after it. Equal suffixes under different segments are distinct names;
         * for example, zw_res2_chk_agreement and zw_res4_chk_agreement name two separate views.
         */
        public static final String zw_welfare_rl_score_exchange = "zw_welfare_rl_score_exchange";

        public static final String zw_welfare_rl_game_gift = "zw_welfare_rl_game_gift";

        /**
         * 找回密码: 重置密码
         */
        public static final String zw_find_btn_submit = "zw_find_btn_submit";
        /**
         * 找回密码: 通过手机找回
         */
        public static final String zw_find_et_tel_number = "zw_find_et_tel_number";
        /**
         * 找回密码: 通过手机找回
         */
        public static final String zw_find_et_tel_code = "zw_find_et_tel_code";
        /**
         * 找回密码: 获取验证码（手机找回）
         */
        public static final String zw_find_et_get_code = "zw_find_et_get_code";
        /**
         * 找回密码: 修改密码
         */
        public static final String zw_find_et_new_pwd = "zw_find_et_new_pwd";

        /**
         * This is one of three web-view ids. zw_res3_common_webview here, zw_res2_common_webview
         * and zw_common_webview further down are three different names, so a view declared under
         * one is not found under the other two.
         */
        public static final String zw_res3_common_webview = "zw_res3_common_webview";

        public static final String zw_res4_linear = "zw_res4_linear";

        public static final String zw_res4_content = "zw_res4_content";

        public static final String zw_res4_title = "zw_res4_title";

        /**
         * Text, container and progress-bar ids whose names mark them as parts of a loading dialog,
         * separate from the layout and style names that also mention loading.
         */
        public static final String zw_tv_loading_remind = "zw_tv_loading_remind";

        public static final String zw_ll_loading_dialog = "zw_ll_loading_dialog";

        public static final String zw_pb_loading_progress_bar = "zw_pb_loading_progress_bar";

        /**
         * The agreement text, container and checkbox here form the res4 set; zw_res2_chk_agreement
         * and zw_res2_tv_protocol further down are a separate res2 pair with different values.
         */
        public static final String zw_res4_tv_agreement = "zw_res4_tv_agreement";
        /**
         * 同意协议容器
         */
        public static final String zw_res4_layout_agreement = "zw_res4_layout_agreement";
        /**
         * 是否同意协议
         */
        public static final String zw_res4_chk_agreement = "zw_res4_chk_agreement";

        public static final String zw_iv_platform_score_intro = "zw_iv_platform_score_intro";

        public static final String zw_iv_vip_user = "zw_iv_vip_user";

        public static final String zw_tv_value_platform_score = "zw_tv_value_platform_score";

        public static final String zw_rl_platform_score = "zw_rl_platform_score";

        /**
         * The three not-agree-protocol dialog ids hold the bare words "agree", "back" and
         * "content" with no prefix, so the declared view names must be exactly those words; the
         * long field names never appear as resource names.
         */
        public static final String zw_res3_not_agree_protocol_dialog_activity_agree = "agree";

        public static final String zw_res3_not_agree_protocol_dialog_activity_back = "back";

        public static final String zw_res3_not_agree_protocol_dialog_activity_content = "content";

        /**
         * Member-screen ids. The hint pair differs only in the tv or iv suffix, so swapping the
         * two selects the other view.
         */
        public static final String zw_res4_member_layout = "zw_res4_member_layout";

        public static final String zw_res4_add_member_btn = "zw_res4_add_member_btn";

        public static final String zw_res4_member_hint_tv = "zw_res4_member_hint_tv";
        public static final String zw_res4_member_hint_iv = "zw_res4_member_hint_iv";

        public static final String zw_res4_etx_member = "zw_res4_etx_member";
        /**
         * 账号
         */
        public static final String zw_res4_account = "zw_res4_account";
        /**
         * 用户名字
         */
        public static final String zw_res4_account_name = "zw_res4_account_name";
        /**
         * 当前登录
         */
        public static final String zw_res4_tv_now_login = "zw_res4_tv_now_login";
        /**
         * 退出登陆
         */
        public static final String zw_res4_tv_change = "zw_res4_tv_change";
        /**
         * 重要提示
         */
        public static final String zw_res4_tv_message = "zw_res4_tv_message";
        /**
         * 本次更多 更新请以最终提交为准
         */
        public static final String zw_res4_tv_update = "zw_res4_tv_update";
        /**
         * 取消按钮
         */
        public static final String zw_res4_btn_cancel = "zw_res4_btn_cancel";
        /**
         * 提交按钮
         */
        public static final String zw_res4_btn_submit = "zw_res4_btn_submit";
        /**
         * 我知道了
         */
        public static final String zw_res4_btn_know = "zw_res4_btn_know";
        /**
         * 账号列表
         */
        public static final String zw_res4_account_lv = "zw_res4_account_lv";
        /**
         * 返回
         */
        public static final String zw_res4_back = "zw_res4_back";
        /**
         * 根布局
         */
        public static final String zw_res4_root_layout = "zw_res4_root_layout";
        /**
         * zw_res4_transparent and zw_uc_transparent, declared further down, are different names
         * even though both end in transparent.
         */
        public static final String zw_res4_transparent = "zw_res4_transparent";


        /**
         * res2 login and register controls: checkboxes for password, agreement and next-remind,
         * the tab group, the account login row and a message text.
         */
        public static final String zw_res2_chk_password = "zw_res2_chk_password";
        public static final String zw_res2_chk_agreement = "zw_res2_chk_agreement";
        public static final String zw_res2_tv_protocol = "zw_res2_tv_protocol";
        public static final String zw_res2_group_tab = "zw_res2_group_tab";
        public static final String zw_res2_llyt_login_account = "zw_res2_llyt_login_account";
        public static final String zw_res2_chk_next_remind = "zw_res2_chk_next_remind";
        public static final String zw_res2_tv_message = "zw_res2_tv_message";

        /**
         * Account panel ids under the float_btn_account prefix. They cover the title, the list row
         * parts, the list itself, the bind-phone form (number, code, get-code, send), back, and
         * user name and image.
         */
        public static final String zw_float_btn_account_title = "zw_float_btn_account_title";
        public static final String zw_float_btn_account_item_bindPhone = "zw_float_btn_account_item_bindPhone";
        public static final String zw_float_btn_account_item_name = "zw_float_btn_account_item_name";
        public static final String zw_float_btn_account_item_image = "zw_float_btn_account_item_image";
        public static final String zw_float_btn_account_item_layout = "zw_float_btn_account_item_layout";
        public static final String zw_float_btn_account_item_icon = "zw_float_btn_account_item_icon";
        public static final String zw_float_btn_account_listView = "zw_float_btn_account_listView";
        public static final String zw_float_btn_account_sa = "zw_float_btn_account_sa";
        public static final String zw_float_btn_account_bind_phone_code = "zw_float_btn_account_bind_phone_code";
        public static final String zw_float_btn_account_bind_phone_get_code = "zw_float_btn_account_bind_phone_get_code";
        public static final String zw_float_btn_account_bind_phone_send = "zw_float_btn_account_bind_phone_send";
        public static final String zw_float_btn_account_bind_phone_number = "zw_float_btn_account_bind_phone_number";
        public static final String zw_float_btn_account_back = "zw_float_btn_account_back";
        public static final String zw_float_btn_account_user_name = "zw_float_btn_account_user_name";
        public static final String zw_float_btn_account_user_image = "zw_float_btn_account_user_image";
        public static final String zw_uc_transparent = "zw_uc_transparent";

        /**
         * These real-name ids lack the float_btn_account segment, so zw_real_name_number and
         * zw_float_btn_account_real_name_number further down are two separate names.
         */
        public static final String zw_real_name_number = "zw_real_name_number";
        public static final String zw_real_name_id_card = "zw_real_name_id_card";
        public static final String zw_real_name_btn_save = "zw_real_name_btn_save";
        /**
         * zw_feedback_tv_time differs from zw_res2_feedback_tv_time further down only by the res2
         * segment; each names its own view.
         */
        public static final String zw_feedback_tv_time = "zw_feedback_tv_time";

        /**
         * Reset-password submit; the bind submit that follows and zw_find_btn_submit above are two
         * more distinct submit ids.
         */
        public static final String zw_reset_pwd_btn_submit = "zw_reset_pwd_btn_submit";

        public static final String zw_bind_btn_submit = "zw_bind_btn_submit";

        public static final String zw_account_login_list = "zw_account_login_list";

        /**
         * The private-protocol fragment ids drop the zw_ prefix from their values. The field
         * zw_private_protocol_fragment_title holds "private_fragment_title", and the ok, cancel
         * and content-layout fields follow the same pattern.
         */
        public static final String zw_private_protocol_fragment_title = "private_fragment_title";
        /**
         * 确定
         */
        public static final String zw_private_protocol_fragment_ok = "private_fragment_ok";
        /**
         * cancel
         */
        public static final String zw_private_protocol_fragment_cancel = "private_fragment_cancel";
        public static final String zw_private_protocol_fragment_show_content_layout = "private_fragment_show_content_layout";
        /**
         * The value has no zw_res2_ prefix and keeps the capital L of fragmentLayout, so the
         * declared name has to match it character for character.
         */
        public static final String zw_res2_activity_private_protocol_fragmentLayout = "activity_private_protocol_fragmentLayout";

        /**
         * This web-view id and goBackButton keep camelCase names with no prefix, and each value
         * equals its field name.
         */
        public static final String jsBridgeWebView = "jsBridgeWebView";
        /**
         * goBackButton
         */
        public static final String goBackButton = "goBackButton";

        /**
         * 不允许读取本机信息
         */
        public static final String zw_res2_permission_phone = "zw_res2_permission_phone";
        /**
         * 不允许读取存储空间
         */
        public static final String zw_res2_permission_storage = "zw_res2_permission_storage";
        /**
         * 一键注册输入密码
         */
        public static final String zw_res2_etx_one_key_register_pwd = "zw_res2_etx_one_key_register_pwd";

        /**
         * Input fields and links of the res2 login and register forms: account, phone, password
         * and verify code, then service, the register and forgot-password rows, the title bar,
         * back and customer service.
         */
        public static final String zw_res2_etx_account = "zw_res2_etx_account";
        public static final String zw_res2_etx_phone = "zw_res2_etx_phone";
        public static final String zw_res2_etx_pwd = "zw_res2_etx_pwd";
        public static final String zw_res2_etx_verify_code = "zw_res2_etx_verify_code";
        public static final String zw_res2_tv_service = "zw_res2_tv_service";
        public static final String zw_res2_iv_service = "zw_res2_iv_service";
        public static final String zw_res2_ll_phone_register = "zw_res2_ll_phone_register";
        public static final String zw_res2_ll_account_register = "zw_res2_ll_account_register";
        public static final String zw_res2_ll_forget_pwd = "zw_res2_ll_forget_pwd";
        public static final String zw_res2_other_login = "zw_res2_other_login";
        public static final String zw_res2_tx_one_key_register_account = "zw_res2_tx_one_key_register_account";
        public static final String zw_res2_rl_titlebar = "zw_res2_rl_titlebar";
        public static final String zw_res2_title = "zw_res2_title";
        public static final String zw_res2_back = "zw_res2_back";
        public static final String zw_res2_customer_service = "zw_res2_customer_service";

        /**
         * Fragment host ids. zw_res2_flyt_fragment_container and zw_res2_ll_container_fragment
         * appear again, with the same values, under tag. They are separate constants, so editing
         * one group leaves the other unchanged.
         */
        public static final String zw_res2_flyt_fragment_container = "zw_res2_flyt_fragment_container";
        public static final String zw_res2_ll_container_fragment = "zw_res2_ll_container_fragment";
        public static final String zw_res2_common_webview = "zw_res2_common_webview";
        public static final String zw_res2_tv_item = "zw_res2_tv_item";
        public static final String zw_res2_right_tab_llyt = "zw_res2_right_tab_llyt";
        public static final String zw_res2_chk_listview = "zw_res2_chk_listview";
        /**
         * The value equals layout.zw_res2_lv_account. In Android, view ids and layouts are
         * separate resource kinds, so one name can exist in both.
         */
        public static final String zw_res2_lv_account = "zw_res2_lv_account";
        public static final String zw_res2_split_line = "zw_res2_split_line";

        public static final String zw_res2_qq_ll = "zw_res2_qq_ll";
        public static final String zw_res2_qq = "zw_res2_qq";
        /**
         * The three tab-button ids have twins with equal values under tag; changing a value here
         * does not change the tag copy.
         */
        public static final String zw_res2_rbtn_tab_account_login = "zw_res2_rbtn_tab_account_login";
        public static final String zw_res2_rbtn_tab_one_key_login = "zw_res2_rbtn_tab_one_key_login";
        public static final String zw_res2_rbtn_tab_phone_login = "zw_res2_rbtn_tab_phone_login";
        public static final String zw_res2_btn_at_once_register = "zw_res2_btn_at_once_register";

        /**
         * Feedback contact rows come in container and text pairs, ll and tv, numbered 1 and 2 for
         * QQ and for telephone. The plain zw_feedback ids further down have text views only, with
         * no container ids.
         */
        public static final String zw_res2_feedback_ll_qq_1 = "zw_res2_feedback_ll_qq_1";
        public static final String zw_res2_feedback_tv_qq_1 = "zw_res2_feedback_tv_qq_1";
        public static final String zw_res2_feedback_ll_qq_2 = "zw_res2_feedback_ll_qq_2";
        public static final String zw_res2_feedback_tv_qq_2 = "zw_res2_feedback_tv_qq_2";
        public static final String zw_res2_feedback_ll_tel_1 = "zw_res2_feedback_ll_tel_1";
        public static final String zw_res2_feedback_tv_tel_1 = "zw_res2_feedback_tv_tel_1";
        public static final String zw_res2_feedback_ll_tel_2 = "zw_res2_feedback_ll_tel_2";
        public static final String zw_res2_feedback_tv_tel_2 = "zw_res2_feedback_tv_tel_2";
        public static final String zw_res2_feedback_tv_time = "zw_res2_feedback_tv_time";
        public static final String zw_res2_btn_get_verify_code = "zw_res2_btn_get_verify_code";
        public static final String zw_res2_btn_bind_phone = "zw_res2_btn_bind_phone";

        /**
         * Buttons of the res2 dialogs and forms: exit, continue, login, register and confirm, plus
         * the bottom layout that holds other options.
         */
        public static final String zw_res2_btn_exit_game = "zw_res2_btn_exit_game";
        public static final String zw_res2_btn_continue_game="zw_res2_btn_continue_game";
        public static final String zw_res2_btn_login="zw_res2_btn_login";
        public static final String zw_res2_other_bottom_layout="zw_res2_other_bottom_layout";
        public static final String zw_res2_btn_reg="zw_res2_btn_reg";
        public static final String zw_res2_btn_sure="zw_res2_btn_sure";

        /**
         * Setting entries and the two pay-dialog buttons, continue and cancel, of the res2 set.
         */
        public static final String zw_res2_setting = "zw_res2_setting";
        public static final String zw_res2_setting_bg = "zw_res2_setting_bg";
        public static final String zw_res2_btn_pay_continue="zw_res2_btn_pay_continue";
        public static final String zw_res2_btn_pay_cancel="zw_res2_btn_pay_cancel";


        public static final String zw_container_layout_main_frame = "zw_container_layout_main_frame";

        /**
         * An unprefixed web-view id, distinct from the res2 and res3 web-view ids.
         */
        public static final String zw_common_webview = "zw_common_webview";

        /**
         * Feedback screen ids without res2: logo, VIP-intro and FAQ rows, then tel and QQ text
         * views numbered 1 and 2.
         */
        public static final String zw_feedback_iv_logo = "zw_feedback_iv_logo";
        public static final String zw_feedback_rl_vip_intro = "zw_feedback_rl_vip_intro";
        public static final String zw_feedback_rl_faq = "zw_feedback_rl_faq";
        public static final String zw_feedback_tv_tel_1 = "zw_feedback_tv_tel_1";
        public static final String zw_feedback_tv_qq_1 = "zw_feedback_tv_qq_1";
        public static final String zw_feedback_tv_tel_2 = "zw_feedback_tv_tel_2";
        public static final String zw_feedback_tv_qq_2 = "zw_feedback_tv_qq_2";

        /**
         * 修改密码
         */
        public static final String zw_float_btn_account_reset_pass_new_pass = "zw_float_btn_account_reset_pass_new_pass";
        /**
         * 原始密码
         */
        public static final String zw_float_btn_account_reset_pass_old_pass = "zw_float_btn_account_reset_pass_old_pass";
        /**
         * The second new-password field; its value differs from
         * zw_float_btn_account_reset_pass_new_pass only by the _two suffix.
         */
        public static final String zw_float_btn_account_reset_pass_new_pass_two = "zw_float_btn_account_reset_pass_new_pass_two";
        /**
         * 用户名字
         */
        public static final String zw_float_btn_account_reset_pass_user_name = "zw_float_btn_account_reset_pass_user_name";
        /**
         * 实名认证身份证
         */
        public static final String zw_float_btn_account_real_name_number = "zw_float_btn_account_real_name_number";
        /**
         * The name field that pairs with the real-name number field above; the two differ only in
         * their last segment.
         */
        public static final String zw_float_btn_account_real_name_name = "zw_float_btn_account_real_name_name";


        /**
         * 打开自定义的s权限对话框的时候, 用户点击了确认按钮
         */
        public static final String zw_permission_ok = "zw_permission_ok";
        /**
         * 打开自定义的s权限对话框的时候, 用户点击了取消按钮
         */
        public static final String zw_permission_no = "zw_permission_no";

        /**
         * 增强控件
         */
        public static final String pj_float_view = "pj_float_view";
        /**
         * The icon and notify ids extend the pj_float_view prefix of the control id above them and
         * carry no zw_ prefix.
         */
        public static final String pj_float_view_icon_imageView = "pj_float_view_icon_imageView";
        public static final String pj_float_view_icon_notify = "pj_float_view_icon_notify";

        /**
         * 小球的布局id
         */
        public static final String float_logo_layout = "float_logo_layout";
        /**
         * 小球的大图
         */
        public static final String float_image_view = "float_image_view";
        /**
         * 小球的关闭按钮
         */
        public static final String float_logo_close = "float_logo_close";

        public static final String zw_textView2 = "zw_textView2";

        /**
         * The field scrollView1 lacks the zw_ prefix that its value "zw_scrollView1" carries, the
         * reverse of the private-protocol ids. Search for the value when tracing where it is
         * declared.
         */
        public static final String scrollView1 = "zw_scrollView1";

        /**
         * 菜单
         */
        public static final String ll_menu = "ll_menu";
        /**
         * vip会员中心
         */
        public static final String ll_vip = "ll_vip";
        /**
         * 账号管理
         */
        public static final String ll_account = "ll_account";
        /**
         * 我的礼包
         */
        public static final String ll_gift = "ll_gift";
        /**
         * 玩家反馈
         */
        public static final String ll_feedback = "ll_feedback";
        /**
         * 菜单背景布局
         */
        public static final String ll_menu_content = "ll_menu_content";

    }


    /**
     * Names of whole layouts. Fields written in capitals, such as zw_ACTIVITY_FEEDBACK, hold
     * lowercase values. zw_res2_fragment_private holds "zw_res2_private_fragment", with its words
     * in the other order.
     */
    public static final class layout {


        /**
         * Member add and login-hint dialogs; zw_res4_dialog_member_hint further down is a third,
         * separate dialog name.
         */
        public static final String zw_res4_dialog_member_add = "zw_res4_dialog_member_add";
        /**
         * 账号登录之后弹框
         */
        public static final String zw_res4_dialog_member_login_hint = "zw_res4_dialog_member_login_hint";

        /**
         * The res4 white toast, distinct from zw_core_toast further down.
         */
        public static final String zw_res4_white_toast = "zw_res4_white_toast";

        /**
         * Member list rows: one for the plain item and one for the login item.
         */
        public static final String zw_res4_item_member = "zw_res4_item_member";

        public static final String zw_res4_item_member_login = "zw_res4_item_member_login";


        public static final String zw_res4_dialog_member_hint = "zw_res4_dialog_member_hint";

        /**
         * 会员状态界面, 会员状态
         */
        public static final String zw_res4_activity_member = "zw_res4_activity_member";

        /**
         * The same string also sits in style.zw_res3_dialog_loading. A layout and a style may
         * share a name because each resource kind has its own namespace, while zw_dialog_loading
         * further down is a different layout.
         */
        public static final String zw_res3_dialog_loading = "zw_res3_dialog_loading";

        /**
         * 找回密码
         */
        public static final String zw_ACTIVITY_FIND_PWD = "zw_activity_find_pwd";

        /**
         * 福利界面
         */
        public static final String zw_ACTIVITY_WELFARE = "zw_activity_welfare";

        /**
         * A capitalised field with the lowercase value "zw_activity_feedback", following the same
         * pattern as the find-password and welfare entries above.
         */
        public static final String zw_ACTIVITY_FEEDBACK = "zw_activity_feedback";

        /**
         * core工程中的Toast样式
         */
        public static final String zw_core_toast = "zw_core_toast";

        /**
         * 编写账号的 listItem
         */
        public static final String zw_account_item = "zw_account_item";

        /**
         * The account-login dialog and permission-description layouts, without a res segment.
         */
        public static final String zw_account_login_dialog = "zw_account_login_dialog";

        public static final String zw_permission_description = "zw_permission_description";

        /**
         * The capitalised field holds "zw_activity_common_fragment_container". The res2 and res3
         * container layouts further down are separate names.
         */
        public static final String zw_ACTIVITY_COMMON_FRAGMENT_CONTAINER = "zw_activity_common_fragment_container";

        /**
         * zw_res2_dialog_pay_real_name and zw_res2_dialog_pay_realname, declared further down,
         * differ by one underscore. They are two distinct names, so the exact spelling decides
         * which layout is meant.
         */
        public static final String zw_res2_dialog_pay_real_name="zw_res2_dialog_pay_real_name";

        /**
         * User-center, reset-password, real-name and exit screens; only the exit layout carries
         * the res2 segment.
         */
        public static final String zw_fragment_usercenter = "zw_fragment_usercenter";
        /**
         * 修改密码
         */
        public static final String zw_fragment_reset_pass = "zw_fragment_reset_pass";
        public static final String zw_fragment_real_name = "zw_fragment_real_name";
        public static final String zw_res2_activity_exit = "zw_res2_activity_exit";

        /**
         * Three phone-binding fragments whose names differ only by disbind, exbind and bind; each
         * is its own layout.
         */
        public static final String zw_fragment_disbind_phone = "zw_fragment_disbind_phone";

        public static final String zw_fragment_exbind_phone = "zw_fragment_exbind_phone";

        public static final String zw_fragment_bind_phone = "zw_fragment_bind_phone";
        /**
         * The float-view widget; zw_res3_widget_float_view at the end of this group is a different
         * name for the res3 set.
         */
        public static final String zw_widget_float_view = "zw_widget_float_view";
        /**
         * 编写账号的 list
         */
        public static final String zw_lv_account = "zw_lv_account";

        /**
         * The account list item, distinct from zw_account_item above and from
         * zw_res2_tv_lv_account_item further down.
         */
        public static final String zw_lv_account_item = "zw_lv_account_item";

        public static final String zw_dialog_loading = "zw_dialog_loading";

        /**
         * res2 activities for the private protocol, real-name entry and relevant policy.
         */
        public static final String zw_res2_activity_private_protocol="zw_res2_activity_private_protocol";
        public static final String zw_res2_activity_real_name="zw_res2_activity_real_name";
        public static final String zw_res2_activity_relevant_policy="zw_res2_activity_relevant_policy";

        public static final String zw_res2_dialog_pay_realname="zw_res2_dialog_pay_realname";
        public static final String zw_res2_dialog_pay_quit="zw_res2_dialog_pay_quit";

        /**
         * The field reads fragment_private but the value reads private_fragment, and the value is
         * the name that has to exist.
         */
        public static final String zw_res2_fragment_private = "zw_res2_private_fragment";
        public static final String zw_res2_tv_lv_account_item = "zw_res2_tv_lv_account_item";

        /**
         * The same value as id.zw_res2_lv_account; which one is meant depends on the kind it is
         * looked up under.
         */
        public static final String zw_res2_lv_account = "zw_res2_lv_account";

        /**
         * Container layouts come in res2 and res3 versions, each with an
         * activity_container_fragment and an activity_fragment_common_container name; all four
         * values are distinct.
         */
        public static final String zw_res2_activity_container_fragment = "zw_res2_activity_container_fragment";


        /**
         * res2 register and login fragments: account register, phone register, account login,
         * one-key register and one-key login.
         */
        public static final String zw_res2_fragment_account_register = "zw_res2_fragment_account_register";

        public static final String zw_res2_fragment_phone_register = "zw_res2_fragment_phone_register";
        public static final String zw_res2_fragment_account_login = "zw_res2_fragment_account_login";
        public static final String zw_res2_fragment_one_key_register = "zw_res2_fragment_one_key_register";

        public static final String zw_res2_fragment_one_key_login = "zw_res2_fragment_one_key_login";


        public static final String zw_res3_activity_center = "zw_res3_activity_center";

        /**
         * The protocol fragment, the permission dialog and an unprefixed common web-view activity.
         */
        public static final String zw_res2_fragment_protocol = "zw_res2_fragment_protocol";

        public static final String zw_res2_dialog_permission = "zw_res2_dialog_permission";

        public static final String zw_activity_common_webview = "zw_activity_common_webview";

        public static final String zw_res2_activity_fragment_common_container = "zw_res2_activity_fragment_common_container";

        public static final String zw_res3_activity_container_fragment = "zw_res3_activity_container_fragment";

        public static final String zw_res3_activity_fragment_common_container = "zw_res3_activity_fragment_common_container";

        /**
         * 登录界面
         */
        public static final String zw_res2_fragment_login = "zw_res2_fragment_login";

        /**
         * Phone-login, forgot-password, feedback, bind-phone and real-name fragments of the res2
         * set.
         */
        public static final String zw_res2_fragment_phone_login = "zw_res2_fragment_phone_login";

        public static final String zw_res2_fragment_forget_pwd = "zw_res2_fragment_forget_pwd";
        public static final String zw_res2_fragment_feedback = "zw_res2_fragment_feedback";

        public static final String zw_res2_fragment_bind_phone="zw_res2_fragment_bind_phone";

        public static final String zw_res2_fragment_real_name="zw_res2_fragment_real_name";

        /**
         * The not-agree-protocol dialog layout; its view ids under id are the bare words "agree",
         * "back" and "content".
         */
        public static final String zw_res3_not_agree_protocol_dialog_activity = "zw_res3_not_agree_protocol_dialog_activity";

        public static final String zw_res3_widget_float_view = "zw_res3_widget_float_view";

    }

    /**
     * The single animation name, used for loading.
     */
    public static final class anim {
        public static final String zw_loading_anim = "zw_loading_anim";
    }

    /**
     * Style names. h5_loading_dialog has no zw_ prefix, and zw_res3_dialog_loading has the same
     * spelling as a layout name.
     */
    public static final class style {
        public static final String h5_loading_dialog = "h5_loading_dialog";
        public static final String zw_load_dialog = "zw_load_dialog";
        public static final String zw_res3_dialog_loading = "zw_res3_dialog_loading";
    }

    /**
     * Text resource names whose suffixes repeat those of res2 screens such as find_pwd,
     * bind_phone, real_name and feedback.
     */
    public static final class string {
        public static final String zw_res2_protocol_title = "zw_res2_protocol_title";
        public static final String zw_res2_phone_register = "zw_res2_phone_register";

        public static final String zw_res2_account_register = "zw_res2_account_register";

        public static final String zw_res2_find_pwd = "zw_res2_find_pwd";
        public static final String zw_res2_bind_phone = "zw_res2_bind_phone";
        public static final String zw_res2_real_name = "zw_res2_real_name";
        public static final String zw_res2_feedback = "zw_res2_feedback";

    }

    /**
     * A group named tag, which is not one of the resource kinds the other groups follow. Several
     * values repeat id names exactly, yet each is its own constant.
     */
    public static final class tag {


        public static final String zw_res3_bgImg="zw_res3_bgImg";
        public static final String zw_res2_linear = "zw_res2_linear";
        public static final String zw_res2_relative = "zw_res2_relative";
        public static final String zw_res2_group_tab = "zw_res2_group_tab";

        public static final String zw_res2_flyt_fragment_container="zw_res2_flyt_fragment_container";
        public static final String zw_res2_ll_container_fragment="zw_res2_ll_container_fragment";

        public static final String zw_res2_rbtn_tab_account_login = "zw_res2_rbtn_tab_account_login";
        public static final String zw_res2_rbtn_tab_one_key_login = "zw_res2_rbtn_tab_one_key_login";
        public static final String zw_res2_rbtn_tab_phone_login = "zw_res2_rbtn_tab_phone_login";

        /**
         * These real-name and pay-dialog entries exist only in this group and have no counterpart
         * under id.
         */
        public static final String zw_res2_real_name_msg="zw_res2_real_name_msg";
        public static final String zw_res2_real_name_card="zw_res2_real_name_card";
        public static final String zw_res2_real_name_view="zw_res2_real_name_view";
        public static final String zw_res2_real_name_name="zw_res2_real_name_name";
        public static final String zw_res2_real_name_linear="zw_res2_real_name_linear";
        public static final String zw_res2_btn_real_name_send="zw_res2_btn_real_name_send";
        public static final String zw_res2_dialog_pay_real_name_msg="zw_res2_dialog_pay_real_name_msg";
        public static final String zw_res2_dialog_pay_real_name_left_but="zw_res2_dialog_pay_real_name_left_but";
        public static final String zw_res2_dialog_pay_real_name_right_but="zw_res2_dialog_pay_real_name_right_but";
        /**
         * The same value as id.zw_res2_back, kept as a separate constant.
         */
        public static final String zw_res2_back="zw_res2_back";
    }

    /**
     * Drawable names: colours, rounded shapes, float images, button images and tab-button states.
     */
    public static final class drawable {

        /**
         * res4 colours and shapes. zw_res4_violet_circular_20 and zw_res4_violet_circular further
         * down differ only by the suffix and are two names.
         */
        public static final String zw_res4_white="zw_res4_white";
        public static final String zw_res4_account_color_black="zw_res4_account_color_black";
        public static final String zw_res4_violet_circular_20="zw_res4_violet_circular_20";
        public static final String zw_res4_black_border_20="zw_res4_black_border_20";
        public static final String zw_res4_color_gray="zw_res4_color_gray";
        public static final String zw_res4_title_color_violet="zw_res4_title_color_violet";
        public static final String zw_res4_title_color_blue="zw_res4_title_color_blue";
        public static final String zw_res4_gray_circular="zw_res4_gray_circular";
        public static final String zw_res2_mobile="zw_res2_mobile";
        public static final String zw_res2_c="zw_res2_c";
        public static final String zw_res2_dhk="zw_res2_dhk";

        /**
         * Three sets of float images, each with left, right and logo: unprefixed, res3 and res4.
         * The res4 set lists logo first but uses the same three suffixes.
         */
        public static final String zw_image_float_left = "zw_image_float_left";
        public static final String zw_image_float_right = "zw_image_float_right";
        public static final String zw_image_float_logo = "zw_image_float_logo";

        public static final String zw_res3_image_float_left = "zw_res3_image_float_left";
        public static final String zw_res3_image_float_right = "zw_res3_image_float_right";
        public static final String zw_res3_image_float_logo = "zw_res3_image_float_logo";
        public static final String zw_arrow_icon="zw_arrow_icon";
        public static final String zw_res4_image_float_logo="zw_res4_image_float_logo";
        public static final String zw_res4_image_float_left="zw_res4_image_float_left";
        public static final String zw_res4_image_float_right="zw_res4_image_float_right";

        public static final String zw_res4_violet_circular="zw_res4_violet_circular";
        /**
         * The value matches the field name; the space before the equals sign changes nothing.
         */
        public static final String zw_res4_circular_white_bg ="zw_res4_circular_white_bg";

        /**
         * Button images for latest news, gifts, recharge record, password retrieval and phone
         * binding.
         */
        public static final String zw_btn_latest_news="zw_btn_latest_news";
        public static final String zw_btn_my_gift="zw_btn_my_gift";
        public static final String zw_btn_recharge_record="zw_btn_recharge_record";
        public static final String zw_btn_retrieve_pwd="zw_btn_retrieve_pwd";
        public static final String zw_btn_bind_phone="zw_btn_bind_phone";



        /**
         * Blue and white circular shapes. The _bg variants that follow are distinct names, with
         * only the suffix setting them apart.
         */
        public static final String zw_res2_circular_blue="zw_res2_circular_blue";
        public static final String zw_res2_circular_white="zw_res2_circular_white";
        public static final String zw_text_color_light = "zw_text_color_light";

        /**
         * 找回密码: 重新获取验证码
         */
        public static final String zw_res2_circular_blue_bg = "zw_res2_circular_blue_bg";
        /**
         * 找回密码: 重新获取验证码
         */
        public static final String zw_res2_circular_white_bg = "zw_res2_circular_white_bg";
        /**
         * Each tab image comes as a checked and a normal name that differ only in their last
         * segment, for the account, phone and quick tabs.
         */
        public static final String zw_res2_rbtn_account_checked = "zw_res2_rbtn_account_checked";
        public static final String zw_res2_rbtn_account_normal = "zw_res2_rbtn_account_normal";
        public static final String zw_res2_rbtn_phone_checked = "zw_res2_rbtn_phone_checked";
        public static final String zw_res2_rbtn_phone_normal = "zw_res2_rbtn_phone_normal";
        public static final String zw_res2_rbtn_quick_checked = "zw_res2_rbtn_quick_checked";
        public static final String zw_res2_rbtn_quick_normal = "zw_res2_rbtn_quick_normal";

        /**
         * The account-item selector and the list-item click drawable, two separate names.
         */
        public static final String zw_selector_lv_item_account = "zw_selector_lv_item_account";

        public static final String zw_list_item_click = "zw_list_item_click";

        /**
         * The storage image, and ic_return, which has no zw_ prefix.
         */
        public static final String zw_res2_storage="zw_res2_storage";
        public static final String ic_return="ic_return";


    }

}
