/*
 * Holds the dialog-reduction experiment settings as a lazily created singleton. The AB group is
 * stored in preferences under "dialog_reduce_ab_group", while the red-bag and login-guide configs
 * are plain fields. applyConfig merges an incoming config into both, and the two is-use checks
 * derive their answers from the stored group alone.
 */
package com.zenlarex.cydarex.manager;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.common.sdk.DialogReduceConfig;
import com.zenlarex.cydarex.content.app.AppContextHolder;

public class DialogReduceManager {
    private static DialogReduceManager instance;

    private DialogReduceConfig.RedBagConfig redBagConfig;
    private DialogReduceConfig.LoginGuideReduceConfig loginGuideConfig;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized DialogReduceManager getInstance() {
        if (instance == null) {
            instance = new DialogReduceManager();
        }
        return instance;
    }

    private DialogReduceManager() {

    }

    /**
     * 加载ab实验配置
     */
    public void applyConfig(DialogReduceConfig config) {
        // A null config wipes a previously saved group, which afterwards matches neither B nor C.
        // The in-memory configs are left as they were.
        if (config == null) {
            if (!TextUtils.isEmpty(PreferenceUtil.getString(AppContextHolder.getInstance(), "dialog_reduce_ab_group"))) {
                saveAbGroup("");
            }
            return;
        }
        // An empty group in a non-null config keeps the previously saved group rather than
        // clearing it.
        if (!TextUtils.isEmpty(config.abGroup)) {
            saveAbGroup(config.abGroup);
        }
        // Null sub-configs are skipped, so a partial config never erases the other stored values.
        if (config.redBagConfig != null) {
            setRedBagConfig(config.redBagConfig);
        }
        if (config.loginGuideReduceConfig != null) {
            setLoginGuideReduceConfig(config.loginGuideReduceConfig);
        }
    }

    /**
     * 获取实验ab组
     */
    public String getAbGroup() {
        // Falls back to an empty string when nothing has been saved.
        return PreferenceUtil.getStringOrDefault(AppContextHolder.getInstance(), "dialog_reduce_ab_group", "");
    }

    private void saveAbGroup(String abGroup) {
        PreferenceUtil.putValue(AppContextHolder.getInstance(), "dialog_reduce_ab_group", abGroup);
    }

    /**
     * 获取红包配置
     *
     * @return 红包配置
     */
    public DialogReduceConfig.RedBagConfig getRedBagConfig() {
        return redBagConfig;
    }

    /**
     * 设置红包配置
     *
     * @param redBagConfig 红包配置
     */
    public void setRedBagConfig(DialogReduceConfig.RedBagConfig redBagConfig) {
        this.redBagConfig = redBagConfig;
    }

    /**
     * 获取登录引导减量配置
     *
     * @return 登录引导减量配置
     */
    public DialogReduceConfig.LoginGuideReduceConfig getLoginGuideReduceConfig() {
        return loginGuideConfig;
    }

    /**
     * 设置登录引导减量配置
     *
     * @param loginGuideConfig 需要设置的登录引导减量配置
     */
    public void setLoginGuideReduceConfig(DialogReduceConfig.LoginGuideReduceConfig loginGuideConfig) {
        this.loginGuideConfig = loginGuideConfig;
    }

    /**
     * 是否使用弹窗减量配置
     *
     * @return true: ab中才使用此配置
     */
    public boolean isUseDialogReduceConfig() {
        String abGroup = getAbGroup();
        // Example: a saved group of "B" or "C" returns true, while "A" or no group returns false.
        // TextUtils.equals also handles a null group.
        return TextUtils.equals("B", abGroup) || TextUtils.equals("C", abGroup);
    }

    /**
     * 是否使用中弹窗剔量配置
     *
     * @return true: ab中才使用此配置
     */
    public boolean isUseDialogRemoveConfig() {
        String abGroup = getAbGroup();
        // Narrower than isUseDialogReduceConfig: only group "B" qualifies.
        return TextUtils.equals("B", abGroup);
    }
}
