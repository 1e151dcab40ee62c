/*
 * Outcome of one interceptor: a status code, the TemplateResult payload and a mutable map of
 * extras, such as per-interceptor timings.
 */
package com.zenlarex.cydarex.content.article.template;

import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;

import java.util.Map;

public interface InterceptResult {
    int getCode();

    TemplateResult getData();

    void putExtra(String key, Object value);

    Map<String, Object> getExtras();
}
