package com.zenlarex.cydarex.content.model;

import android.support.annotation.Keep;

/**
 * A reply whose data is not read.
 */
@Keep
public class CommonResponseModel extends BaseResponseModel<Object> {
}
