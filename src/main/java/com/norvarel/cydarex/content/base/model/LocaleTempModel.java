/*
 * Gson-mapped and Java-serializable settings for templates: URLs with their MD5 values for a plain
 * template, a zipped template and a zipped video template, plus a URL rule, texts to find, a
 * collect rate and a file type. The first five fields have no setters, so in code they are
 * read-only.
 */
package com.norvarel.cydarex.content.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocaleTempModel implements Serializable {

    /**
     * Fixed so instances serialized earlier still deserialize after compatible field changes;
     * changing it makes them unreadable.
     */
    private static final long serialVersionUID = -5035650108097899790L;

    @SerializedName("templateUrl")
    private String templateUrl;

    @SerializedName("templateMD5")
    private String templateMD5;

    @SerializedName("urlRule")
    private String urlRule;

    @SerializedName("findText")
    private String findText;

    @SerializedName("collect_rate")
    private int collectRate;

    @SerializedName("file_type")
    private int fileType;
    @SerializedName("templateZipUrl")
    private String templateZipUrl;
    @SerializedName("templateZipMD5")
    private String templateZipMD5;
    @SerializedName("videoTplZipUrl")
    private String videoTplZipUrl;
    @SerializedName("videoTplZipMd5")
    private String videoTplZipMd5;
    @SerializedName("videoFindText")
    private String videoFindText;



    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getTemplateMD5() {
        return templateMD5;
    }

    public String getUrlRule() {
        return urlRule;
    }

    public String getFindText() {
        return findText;
    }

    public int getCollectRate() {
        return collectRate;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getTemplateZipUrl() {
        return templateZipUrl;
    }

    public void setTemplateZipUrl(String templateZipUrl) {
        this.templateZipUrl = templateZipUrl;
    }

    public String getTemplateZipMD5() {
        return templateZipMD5;
    }

    public void setTemplateZipMD5(String templateZipMD5) {
        this.templateZipMD5 = templateZipMD5;
    }

    public String getVideoTplZipUrl() {
        return videoTplZipUrl;
    }

    public void setVideoTplZipUrl(String videoTplZipUrl) {
        this.videoTplZipUrl = videoTplZipUrl;
    }

    public String getVideoTplZipMd5() {
        return videoTplZipMd5;
    }

    public void setVideoTplZipMd5(String videoTplZipMd5) {
        this.videoTplZipMd5 = videoTplZipMd5;
    }


    public String getVideoFindText() {
        return videoFindText;
    }

    public void setVideoFindText(String videoFindText) {
        this.videoFindText = videoFindText;
    }
}
