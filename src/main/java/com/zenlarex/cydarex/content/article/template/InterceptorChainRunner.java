/*
 * Builds a fixed array of interceptors and runs each request through them in the order they were
 * added. RealChain supplies HttpInterceptor as the implicit last step.
 */
package com.zenlarex.cydarex.content.article.template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InterceptorChainRunner {

    private final Interceptor2[] interceptors;

    private InterceptorChainRunner(InterceptorChainBuilder builder) {
        if (builder.interceptors == null || builder.interceptors.size() == 0) {
            // If no interceptors were added, execute goes straight to the HTTP fallback.
            interceptors = new Interceptor2[0];
        } else {
            interceptors = builder.interceptors.toArray(new Interceptor2[0]);
        }
    }

    public InterceptResult execute(Request2 request) throws IOException {
        // Each execute starts a fresh RealChain at index 0, so one runner can serve many requests.
        return new RealChain(interceptors, 0, request).proceed(request);
    }

    public static class InterceptorChainBuilder {
        private List<Interceptor2> interceptors;

        public InterceptorChainBuilder addInterceptor(Interceptor2 interceptor) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public InterceptorChainRunner build() {
            return new InterceptorChainRunner(this);
        }
    }
}
