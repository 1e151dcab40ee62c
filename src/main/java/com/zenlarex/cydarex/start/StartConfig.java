/*
 * Holds one shared instance, built on the first getInstance call through a holder class, whose
 * style stays -1 and start info "unknow" because no method here reassigns them.
 */
package com.zenlarex.cydarex.start;

/**
 * {启动配置类}
 */
public class StartConfig {

    private int style = -1;
    private String startInfo = "unknow";

    private StartConfig(){
    }



    private static class SingletonHolder {
        private static final StartConfig instance = new StartConfig();
    }

    public static StartConfig getInstance() {
        return SingletonHolder.instance;
    }

    public int getStyle() {
        return style;
    }

    public String getStartInfo() {
        return startInfo;
    }
}
