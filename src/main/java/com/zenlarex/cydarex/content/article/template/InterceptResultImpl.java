/*
 * Plain holder for InterceptResult. A null extras map is replaced with an empty HashMap, so
 * putExtra never needs a null check.
 */
package com.zenlarex.cydarex.content.article.template;

import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;

import java.util.HashMap;
import java.util.Map;

public class InterceptResultImpl implements InterceptResult {
    private int code;
    private TemplateResult data;
    private Map<String, Object> extras;

    public InterceptResultImpl(int code, TemplateResult data) {
        this(code, data, null);
    }

    public InterceptResultImpl(int code, TemplateResult data, Map<String, Object> extras) {
        this.code = code;
        this.data = data;
        if (extras == null) {
            extras = new HashMap<>();
        }
        // A map passed in by the caller is stored as given, so later putExtra calls write into
        // that same map.
        this.extras = extras;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public TemplateResult getData() {
        return data;
    }

    @Override
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public Map<String, Object> getExtras() {
        // Returns the live map, not a copy; RealChain's tag_ timing entries are added here.
        return extras;
    }
}
