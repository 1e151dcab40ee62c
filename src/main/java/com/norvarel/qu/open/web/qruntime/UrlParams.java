package com.norvarel.qu.open.web.qruntime;

import com.norvarel.qu.open.web.base.BaseUrlParams;

public class UrlParams extends BaseUrlParams {
}
