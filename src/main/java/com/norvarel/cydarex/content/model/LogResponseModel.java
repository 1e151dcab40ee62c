package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Answer of the log endpoint; the callers only need to know the request went through.
 */
@Keep
public class LogResponseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
