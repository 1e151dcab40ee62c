package com.norvarel.cydarex.content.article.template;

import com.norvarel.cydarex.content.article.template.html.HtmlBody;

import java.util.Map;

/**
 * Result of the template chain: a status code, the HTML body and debug extras.
 */
public interface TemplateResponse {
    int getCode();

    HtmlBody getHtmlBody();

    /**
     * Each interceptor adds its timing here under "tag_" plus its name.
     */
    void putExtra(String key, Object value);

    Map<String, Object> getExtras();
}
