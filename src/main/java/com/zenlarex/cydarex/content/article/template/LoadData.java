/*
 * Mutable record of one article template load, filled in as the load proceeds and read by
 * LoadStatsReporter. The reporter records the HTML, title, content, template and newUrl strings
 * only as empty or non-empty flags.
 */
package com.zenlarex.cydarex.content.article.template;

public class LoadData {
    public int tplType;
    public String url;
    public String newUrl;
    public int resCode;
    public String oriHtmlData;
    public boolean resultOk = false;
    public String newHtmlData;
    public int sdk = 0;
    public String oriTitle;
    public String oriContent;
    public int from;
    public boolean isPreloadImg;
    public String tplContent;
    public boolean isDataSrc;

    @Override
    public String toString() {
        // Prints only the URLs, response code, HTML strings and result flag; the other fields are
        // left out.
        return "WebLoadData{" +
                "url='" + url + '\'' +
                ", newUrl='" + newUrl + '\'' +
                ", resCode=" + resCode +
                ", oriHtmlData='" + oriHtmlData + '\'' +
                ", resultOk=" + resultOk +
                ", newHtmlData='" + newHtmlData + '\'' +
                '}';
    }
}
