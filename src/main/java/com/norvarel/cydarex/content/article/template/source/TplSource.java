/*
 * Holds the record for one channel's template package: the zip URL, the expected md5 or a URL to
 * fetch it from, and the html entry inside the zip. After TplSourceManager has verified and
 * unpacked the zip, it also holds the checked md5, the rewritten template path and the unzip
 * folder. TplSourceManager stores instances as JSON in preferences and parses them back.
 */
package com.norvarel.cydarex.content.article.template.source;

import android.support.annotation.Keep;

@Keep
public class TplSource {

    /**
     * Either a literal md5 or an http(s) URL whose body is the md5; when empty, the download task
     * checks against the zip URL with ".md5" appended.
     */
    private String md5;
    private String url;
    /**
     * Absolute path of the template.html that the download task writes into the unzip folder, not
     * the entry named by htmlPathInZip.
     */
    private String tplHtmlPath;
    private String htmlPathInZip;
    /**
     * Set only after a download has passed md5 verification; downloadTemplate compares it with the
     * requested md5 to skip a repeat download.
     */
    private String checkedMd5;
    private String unZipPath;

    public TplSource(String url, String md5, String htmlPathInZip) {
        this.url = url;
        this.md5 = md5;
        this.htmlPathInZip = htmlPathInZip;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTplHtmlPath() {
        return tplHtmlPath;
    }

    public void setTplHtmlPath(String tplHtmlPath) {
        this.tplHtmlPath = tplHtmlPath;
    }

    public String getHtmlPathInZip() {
        return htmlPathInZip;
    }

    public void setHtmlPathInZip(String htmlPathInZip) {
        this.htmlPathInZip = htmlPathInZip;
    }

    public String getCheckedMd5() {
        return checkedMd5;
    }

    public void setCheckedMd5(String checkedMd5) {
        this.checkedMd5 = checkedMd5;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public String getUnZipPath() {
        return unZipPath;
    }
}
