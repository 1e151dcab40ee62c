// Stand-in server (no SDK): one parsed HTTP request, with the query, form and decoded qdata params merged.
package standin.server;

import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    final String host;
    final String path;
    final Headers headers;
    /** Query params, then form params, then the fields of a decoded qdata (later ones win). */
    final Map<String, String> params = new LinkedHashMap<>();
    /** Every query and form pair as sent, in order (what a "sign" covers). */
    final List<String[]> rawPairs = new ArrayList<>();
    boolean qdataBroken;

    Req(String method, String host, String path, Headers headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
    }

    String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** The token from the params, else from the header the Retrofit interceptor adds. */
    String token() {
        String t = param("token");
        if (t == null) {
            t = headers.getFirst("token");
        }
        return t == null || t.isEmpty() ? null : t;
    }
}
