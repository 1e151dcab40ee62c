package com.norvarel.cydarex.ui.imageloader.config;

/**
 * What one image load cost, for the image report.
 */
public class ImageLoadInfo {

    private String url;
    private long costTime;
    private String fileSize;
    private String status;
    private String errorMessage;
    private int reportType;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public ImageLoadInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getCostTime() {
        return costTime;
    }

    public ImageLoadInfo setCostTime(long costTime) {
        this.costTime = costTime;
        return this;
    }

    public String getFileSize() {
        return fileSize;
    }

    public ImageLoadInfo setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ImageLoadInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ImageLoadInfo setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public int getReportType() {
        return reportType;
    }

    public ImageLoadInfo setReportType(int reportType) {
        this.reportType = reportType;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ImageLoadInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ImageLoadInfo setHeight(int height) {
        this.height = height;
        return this;
    }
}
