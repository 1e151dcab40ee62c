// Stand-in for the innotech push SDK: a push message as the SDK hands it to the host's receiver.
package com.innotech.innotechpush.bean;

import java.io.Serializable;

public class InnotechMessage implements Serializable {

    private String title;
    private String content;
    private String custom;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
