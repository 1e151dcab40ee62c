package com.norvarel.cydarex.bridge;

import android.content.Context;
import android.view.View;

import java.util.Set;

/**
 * Routes bridge URLs ("QttBridge://host/path?query") to the router registered for their host.
 */
public interface IBridgeComponent {

    /** The process-wide component. */
    IBridgeComponent HOST = new BridgeComponentImpl();

    boolean register(String path, IRouter router);

    IRouter getRouter(String path);

    interface IRouter {
        void process(IView view, IParams params, ICallback callback);
    }

    /** Where a bridge URL comes from. */
    interface IView {
        Context getContext();

        View getView();
    }

    /** A bridge URL's path and its parameters. */
    interface IParams {
        int size();

        String path();

        Set<String> names();

        <T> T value(String name, Class<T> clazz);
    }

    /** The router's answer: a code (301/302 redirect to the path in result) and a result. */
    interface ICallback {
        void callback(int code, String result);
    }
}
