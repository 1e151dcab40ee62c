/*
 * Mutable response holder with a status code, an HtmlBody and a map of extras that the chain
 * writes timing and source data into. A passed-in extras map is used as is, so later putExtra
 * calls change the caller's map. A null map is replaced by a new HashMap.
 */
package com.norvarel.cydarex.content.article.template;

import com.norvarel.cydarex.content.article.template.html.HtmlBody;

import java.util.HashMap;
import java.util.Map;

public class TemplateResult implements TemplateResponse {
    private int code;
    private HtmlBody htmlBody;
    private Map<String, Object> extras;

    public TemplateResult(int code, HtmlBody htmlBody) {
        this(code, htmlBody, null);
    }

    public TemplateResult(int code, HtmlBody htmlBody, Map<String, Object> extras) {
        this.code = code;
        this.htmlBody = htmlBody;
        this.extras = extras == null ? new HashMap<>() : extras;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public HtmlBody getHtmlBody() {
        return htmlBody;
    }

    @Override
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }
}
