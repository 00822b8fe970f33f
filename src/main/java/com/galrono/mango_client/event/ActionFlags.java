/*
 * Keeps a fixed set of action names and answers whether a given name is among them. The set is
 * static but is filled only by the private constructor, so it stays empty until getInstance has
 * run once.
 */
package com.galrono.mango_client.event;

import java.util.HashSet;
import java.util.Set;

/**
 * 带返回值动作列表
 */
public class ActionFlags {

    /**
     * 全局唯一实例
     */
    private volatile static ActionFlags instance = null;

    private final static Set<String> flags = new HashSet<String>();

    private ActionFlags() {
        flags.add("flag_update_account");
        flags.add("action_verify_show_zj_pwd");
        flags.add("action_verify_update_zj_pwd_");
        flags.add("action_verify_auto_zj_pwd_");
        flags.add("action_verify_lock_record_");
        flags.add("action_verify_setting_open_pwd");
        flags.add("action_verify_setting_close_pwd");
        flags.add("action_verify_forget_pwd");
        flags.add("action_verify_setting_update_pwd");
        flags.add("flag_update_room_list_info");
        flags.add("flag_update_room_info");
        flags.add("flag_exit_login");
    }

    /**
     * 获取实例
     */
    public static ActionFlags getInstance() {
        // Later calls skip construction, so the names are added only once.
        if (ActionFlags.instance == null) {
            ActionFlags.instance = new ActionFlags();
        }
        return ActionFlags.instance;
    }

    /**
     * 判断是否为已登记的动作标记
     */
    public boolean isFlagged(String flag) {
        // Matching is exact. A name ending in an underscore, such as "action_verify_lock_record_",
        // matches only that exact text, so "action_verify_lock_record_3" gives false.
        return flags.contains(flag);
    }

}
