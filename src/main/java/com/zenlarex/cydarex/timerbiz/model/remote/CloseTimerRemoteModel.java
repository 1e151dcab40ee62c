package com.zenlarex.cydarex.timerbiz.model.remote;

import com.norvarel.framework.http.model.BaseResult;

/**
 * 远端关闭定时器
 */
public class CloseTimerRemoteModel extends BaseResult<Object> {
}
