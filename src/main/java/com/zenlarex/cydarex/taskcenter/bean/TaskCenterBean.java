/*
 * Top-level task center payload with user fields, a treasure box model, totals and balance info.
 * It also holds novice and daily task groups, each a titled list of TaskCenterTaskBean.
 */
package com.zenlarex.cydarex.taskcenter.bean;

import com.google.gson.JsonObject;
import com.zenlarex.cydarex.taskcenter.treasurebox.TaskCenterTreasureBoxModel;

import java.util.List;

public class TaskCenterBean {
    public String avatar;
    public TaskCenterTreasureBoxModel treasure_box;
    public String member_id;
    public TaskBean novice_task;
    public TaskBean daily_task;
    public int total_coin;
    public int enable;
    public ShowBalanceInfoNewBean show_balance_info_new;
    /**
     * signIn is kept as a raw Gson JsonObject, so its structure is not fixed by this class.
     */
    public JsonObject signIn;

    public static class TaskBean {
        public String title, sub_title;
        public List<TaskCenterTaskBean> task_list;
    }
}
