/*
 * Registers DialogReduceManager as the singleton IDialogReduceConfigService. Every method
 * delegates to the manager singleton, so callers of this service and direct users of the manager
 * share one state.
 */
package com.zenlarex.cydarex.manager;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.common.sdk.DialogReduceConfig;
import com.norvarel.cydarex.common.sdk.IDialogReduceConfigService;

@QkServiceDeclare(api = IDialogReduceConfigService.class, singleton = true)
public class DialogReduceConfigServiceImp implements IDialogReduceConfigService {

    @Override
    public void setDialogReduceParam(DialogReduceConfig config) {
        // A null config clears a stored AB group; a non-null one overwrites only its non-empty or
        // non-null parts.
        DialogReduceManager.getInstance().applyConfig(config);
    }

    @Override
    public String getAbGroup() {
        // Read from preferences on each call, so the value survives process restarts.
        return DialogReduceManager.getInstance().getAbGroup();
    }

    /**
     * 获取红包配置
     *
     * @return 红包配置
     */
    @Override
    public DialogReduceConfig.RedBagConfig getRedBagConfig() {
        // The red-bag and login-guide configs live only in the manager's memory, unlike the AB
        // group.
        return DialogReduceManager.getInstance().getRedBagConfig();
    }

    /**
     * 设置红包配置
     *
     * @param redBagConfig 红包配置
     */
    @Override
    public void setRedBagConfig(DialogReduceConfig.RedBagConfig redBagConfig) {
        DialogReduceManager.getInstance().setRedBagConfig(redBagConfig);
    }

    /**
     * 获取登录引导减量配置
     *
     * @return 登录引导减量配置
     */
    @Override
    public DialogReduceConfig.LoginGuideReduceConfig getLoginGuideReduceConfig() {
        return DialogReduceManager.getInstance().getLoginGuideReduceConfig();
    }

    /**
     * 设置登录引导减量配置
     *
     * @param loginGuideReduceConfig 需要设置的登录引导减量配置
     */
    @Override
    public void setLoginGuideReduceConfig(DialogReduceConfig.LoginGuideReduceConfig loginGuideReduceConfig) {
        DialogReduceManager.getInstance().setLoginGuideReduceConfig(loginGuideReduceConfig);
    }

    /**
     * 是否使用弹窗减量配置
     *
     * @return true: ab中才使用此配置
     */
    @Override
    public boolean isUseDialogReduceConfig() {
        // True for group B or C.
        return DialogReduceManager.getInstance().isUseDialogReduceConfig();
    }

    /**
     * 是否使用中弹窗剔量配置
     *
     * @return true: ab中才使用此配置
     */
    @Override
    public boolean isUseDialogRemoveConfig() {
        // True only for group B; for example group C gives true from isUseDialogReduceConfig but
        // false here.
        return DialogReduceManager.getInstance().isUseDialogRemoveConfig();
    }
}
