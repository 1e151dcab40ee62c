/*
 * Maps the template section of the features JSON: one art template and a list of simple templates.
 * Each template is a Config with an id, a zip MD5, a zip URL and an HTML path. Reading uses the
 * optional accessors, so absent keys leave fields null. Writing puts back the same keys, so the
 * key strings must stay identical in fromJson and toJson.
 */
package com.norvarel.cydarex.content.article;

import android.support.annotation.Keep;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Kept from code shrinking; readers ask for instances by class object, as in optObject with
 * Config.class.
 */
@Keep
public class TemplateConfig extends AbsJsonObjectAdapter {
    private Config art;
    private List<Config> simpleList;

    @Override
    public void fromJson(IJsonReader reader) {
        this.art = reader.optObject("art", Config.class);
        this.simpleList = reader.optList("simpleList", Config.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("simpleList", simpleList);
        writer.putOpt("art", art);
    }

    public Config getArt() {
        return art;
    }

    public List<Config> getSimpleList() {
        return simpleList;
    }

    @Keep
    public static class Config extends AbsJsonObjectAdapter {
        private String tplId;
        private String zipMd5;
        private String zipUrl;
        private String htmlPath;

        public String getTplId() {
            return tplId;
        }

        public String getZipMd5() {
            return zipMd5;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public String getHtmlPath() {
            return htmlPath;
        }

        @Override
        public void fromJson(IJsonReader reader) {
            // Each field defaults to null when its key is missing, so callers such as
            // AppInitializer must handle a null URL and MD5.
            this.tplId = reader.optString("tplId", null);
            this.zipMd5 = reader.optString("zipMd5", null);
            this.zipUrl = reader.optString("zipUrl", null);
            this.htmlPath = reader.optString("htmlPath", null);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("tplId", tplId);
            writer.putOpt("zipMd5", zipMd5);
            writer.putOpt("zipUrl", zipUrl);
            writer.putOpt("htmlPath", htmlPath);
        }
    }
}
