package com.norvarel.cydarex.timerbiz.model.remote;

import com.norvarel.framework.http.model.BaseResult;

/**
 * 获取计时模式下的配置数据
 */
public class BaseConfigModel extends BaseResult<ReadTimerConfigModel> {
}
