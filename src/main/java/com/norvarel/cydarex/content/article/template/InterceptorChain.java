/*
 * Ordered list of interceptors, collected through Builder and frozen into an array. proceed starts
 * a RealInterceptorChain at index 0, and the fixed HTTP step runs after the last added
 * interceptor.
 */
package com.norvarel.cydarex.content.article.template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InterceptorChain {
    private final Interceptor2[] interceptors;

    private InterceptorChain(Builder builder) {
        // A builder with nothing added gives an empty array, so proceed goes straight to the HTTP
        // step.
        if (builder.interceptorList == null || builder.interceptorList.size() == 0) {
            this.interceptors = new Interceptor2[0];
        } else {
            this.interceptors = builder.interceptorList.toArray(new Interceptor2[0]);
        }
    }

    public TemplateResponse proceed(TemplateRequest request) throws IOException {
        return new RealInterceptorChain(interceptors, 0, request).proceed(request);
    }

    public static class Builder {
        private List<Interceptor2> interceptorList;

        /**
         * Interceptors run in the order they are added.
         */
        public Builder addInterceptor(Interceptor2 interceptor) {
            if (interceptorList == null) {
                interceptorList = new ArrayList<>();
            }
            interceptorList.add(interceptor);
            return this;
        }

        public InterceptorChain build() {
            return new InterceptorChain(this);
        }
    }
}
