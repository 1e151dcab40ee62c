package com.zenlarex.cydarex.timerbiz.model.remote;

import com.norvarel.framework.http.model.BaseResult;

import java.io.Serializable;

/**
 * 获取定时器奖励返回数据
 */
public class GetRewardModel extends BaseResult<Object> implements Serializable {
}
