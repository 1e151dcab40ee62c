package com.norvarel.qu.open.web.qruntime;

import com.norvarel.qu.open.web.x5.BaseUrlParams;

public class X5UrlParams extends BaseUrlParams {
}
