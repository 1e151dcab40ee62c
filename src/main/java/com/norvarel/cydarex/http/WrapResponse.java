/*
 * Wraps another Response: unless the wrapped one says its body is not in API format, the body
 * first goes through BaseResponse's getObj, whose result is cast to String and handed to the
 * wrapped parser. URL and format flag come from the wrapped response, and the toast policy too
 * when it implements ErrorToastPolicy.
 */
package com.norvarel.cydarex.http;

import com.norvarel.framework.http.old.Response;
import com.norvarel.cydarex.utils.http.response.ErrorToastPolicy;

public class WrapResponse extends BaseResponse {

  private Response realResponse;

  public WrapResponse(Response response) {
    realResponse = response;
  }

  @Override
  public String getUrl() {
    return realResponse.getUrl();
  }

  @Override
  public Object getObj(String json) {
    String finalJson;
    if (isResponseNotApiFormat()) {
      finalJson = json;
    } else {
      finalJson = (String) super.getObj(json);
    }
    return realResponse.getObj(finalJson);
  }

  @Override
  public boolean ignoreErrorToast() {
    if (realResponse instanceof ErrorToastPolicy) {
      return ((ErrorToastPolicy) realResponse).ignoreErrorToast();
    }
    return super.ignoreErrorToast();
  }

  @Override
  public boolean isResponseNotApiFormat() {
    return realResponse.isResponseNotApiFormat();
  }
}
