package com.zenlarex.cydarex.timerbiz.module.d.banner;

import java.util.List;

/**
 * 提供项目列表的接口
 *
 */
public interface ItemProvider<P> {
    /**
     * 获取项目列表
     */
    List<P> getItems();
}
