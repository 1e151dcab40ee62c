package com.norvarel.cydarex.timerbiz.model.remote;

import com.norvarel.framework.http.model.BaseResult;

import java.io.Serializable;

/**
 * 小视频内容数据
 */
public class ShortVideoInfoModel extends BaseResult<Object> implements Serializable {
}
