package com.norvarel.framework.http.old;

/**
 * Describes one API: where it goes and how its body is turned into the caller's model.
 */
public interface Response extends BaseResponse {

    /**
     * Parses the (already unwrapped, unless isResponseNotApiFormat) body into the model.
     */
    Object getObj(String json);

    /**
     * true when the body is not the {code, message, data} envelope and must be parsed as it is.
     */
    boolean isResponseNotApiFormat();
}
