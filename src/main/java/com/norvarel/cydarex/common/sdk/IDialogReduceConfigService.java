package com.norvarel.cydarex.common.sdk;

/**
 * Holds the pop-up reduce config (DialogReduceConfig) for the pages that show pop-ups.
 */
public interface IDialogReduceConfigService {

    void setDialogReduceParam(DialogReduceConfig config);

    String getAbGroup();

    DialogReduceConfig.RedBagConfig getRedBagConfig();

    void setRedBagConfig(DialogReduceConfig.RedBagConfig redBagConfig);

    DialogReduceConfig.LoginGuideReduceConfig getLoginGuideReduceConfig();

    void setLoginGuideReduceConfig(DialogReduceConfig.LoginGuideReduceConfig loginGuideReduceConfig);

    boolean isUseDialogReduceConfig();

    boolean isUseDialogRemoveConfig();
}
