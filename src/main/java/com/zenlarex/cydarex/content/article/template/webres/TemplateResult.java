/*
 * Read-only view of one rendered page: html, title, content, a type tag, and two flags.
 */
package com.zenlarex.cydarex.content.article.template.webres;

public interface TemplateResult {

    String getHtml();

    String getTitle();

    String getContent();

    String getType();

    boolean isHtml();

    boolean isTemplateCached();

}
