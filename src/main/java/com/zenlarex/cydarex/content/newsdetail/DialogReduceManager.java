/*
 * Gives one shared access point to the dialog-reduce settings. The instance is created lazily and
 * thread-safely through the holder class on the first getInstance call. Each query looks up
 * IDialogReduceConfigService through ServiceLocator and forwards to it, so the manager holds no
 * state of its own.
 */
package com.zenlarex.cydarex.content.newsdetail;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.common.sdk.DialogReduceConfig;
import com.norvarel.cydarex.common.sdk.IDialogReduceConfigService;

/**
 * 弹窗减量管理器
 */
public class DialogReduceManager {

    private DialogReduceManager() {

    }

    public static DialogReduceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so each query reaches whatever implementation
     * the ServiceLocator returns at that moment.
     */
    private IDialogReduceConfigService getDialogReduceService() {
        return ServiceLocator.getService(IDialogReduceConfigService.class);
    }


    public DialogReduceConfig.LoginGuideReduceConfig getLoginGuideReduceConfig() {
        return getDialogReduceService().getLoginGuideReduceConfig();
    }


    public boolean isDialogReduceEnabled() {
        return getDialogReduceService().isUseDialogReduceConfig();
    }


    /**
     * The JVM initializes this holder class only when getInstance first touches it, which makes
     * creation lazy without explicit locking.
     */
    private static class InstanceHolder {
        private static final DialogReduceManager INSTANCE = new DialogReduceManager();
    }
}
