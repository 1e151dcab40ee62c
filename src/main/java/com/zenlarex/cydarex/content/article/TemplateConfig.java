/*
 * JSON model of the template configuration: one art entry plus a list of further entries, each
 * describing a template by id, zip checksum, zip URL and HTML path. fromJson fills the fields and
 * toJson writes them under the same keys through the reader and writer interfaces of
 * AbsJsonObjectAdapter. Because the keys match, a config can be written and read back.
 */
package com.zenlarex.cydarex.content.article;

import android.support.annotation.Keep;

import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.List;

@Keep
public class TemplateConfig extends AbsJsonObjectAdapter {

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
            // Each field stays null when its key is absent, so callers must null-check every
            // getter.
            tplId = reader.optString("tplId", null);
            zipMd5 = reader.optString("zipMd5", null);
            zipUrl = reader.optString("zipUrl", null);
            htmlPath = reader.optString("htmlPath", null);
        }

        @Override
        public void toJson(IJsonWriter writer) throws IOException {
            writer.putOpt("tplId", tplId);
            writer.putOpt("zipMd5", zipMd5);
            writer.putOpt("zipUrl", zipUrl);
            writer.putOpt("htmlPath", htmlPath);
        }
    }

    private Config art;
    private List<Config> simpleList;

    @Override
    public void fromJson(IJsonReader reader) {
        art = reader.optObject("art", Config.class);
        simpleList = reader.optList("simpleList", Config.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // simpleList is written before art, the reverse of the order in which they are read; the
        // keys are the same either way.
        writer.putOpt("simpleList", simpleList);
        writer.putOpt("art", art);
    }

    public Config getArt() {
        return art;
    }

    public List<Config> getSimpleList() {
        return simpleList;
    }
}
