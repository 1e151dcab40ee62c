package com.norvarel.cydarex.content.article.template.html;

/**
 * The HTML of an article page, with the parts the template interceptors cut out of it.
 */
public interface HtmlBody {
    String getHtml();

    String getTitleTag();

    String getContentHtml();

    /**
     * Where the body came from: "network", "json", ...
     */
    String getType();

    boolean getNeedsTemplate();

    boolean getImagePrefixed();

    /**
     * Id and data of a preloaded page template; bodies built by HtmlDataBuilder carry none.
     */
    default String getTplId() {
        return null;
    }

    default String getTplData() {
        return null;
    }
}
