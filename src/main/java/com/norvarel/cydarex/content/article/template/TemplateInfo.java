package com.norvarel.cydarex.content.article.template;

/**
 * State of one template page load, read by TemplateReporter.
 */
public class TemplateInfo {
    public int tplType;
    public String url;
    public String newUrl;
    public int resCode;
    public String request;
    public boolean result = false;
    public String newHtmlContent;
    public int sdk = 0;
    public String oriTitle;
    public String oriContent;
    public int from;
    public boolean isPreloadImg;
    public String tplContent;
    public boolean isDataSrc;
}
