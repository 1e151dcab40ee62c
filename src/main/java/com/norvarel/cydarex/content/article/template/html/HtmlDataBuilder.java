/*
 * Carries the HtmlBody values that interceptors pass along the chain. A builder starts empty or as
 * a copy of every field of an existing body, and chained setters override single fields. build()
 * then snapshots the fields into a private implementation that has getters only. Interceptors use
 * the copy constructor to change one or two fields while keeping the rest, so the source body
 * itself is never modified.
 */
package com.norvarel.cydarex.content.article.template.html;

public class HtmlDataBuilder {
    private String html;
    private String type;
    private boolean imagePrefixed;
    private boolean needsTemplate;
    private String titleTag;
    private String contentHtml;

    public HtmlDataBuilder(){
        this(null);
    }

    /**
     * A null source leaves the defaults in place: null strings and false flags. The no-argument
     * constructor delegates here to get the same result.
     */
    public HtmlDataBuilder(HtmlBody srcData){
        if(srcData != null){
            this.html = srcData.getHtml();
            this.type = srcData.getType();
            this.needsTemplate = srcData.getNeedsTemplate();
            this.imagePrefixed = srcData.getImagePrefixed();
            this.titleTag = srcData.getTitleTag();
            this.contentHtml = srcData.getContentHtml();
        }
    }

    public HtmlDataBuilder setHtml(String data) {
        html = data;
        return this;
    }

    public HtmlDataBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public HtmlDataBuilder setNeedsTemplate(boolean needsTemplate) {
        this.needsTemplate = needsTemplate;
        return this;
    }

    public HtmlDataBuilder setImagePrefixed(boolean prefixed) {
        imagePrefixed = prefixed;
        return this;
    }

    public HtmlDataBuilder setTitleTag(String titleTag) {
        this.titleTag = titleTag;
        return this;
    }

    public HtmlDataBuilder setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
        return this;
    }

    /**
     * Each call creates a new body from the builder's current fields, so later setter calls do not
     * change bodies already built.
     */
    public HtmlBody build(){
        return new HtmlDataImpl(this);
    }

    /**
     * Fields are set once from the builder in the constructor, and no setters exist, so a built
     * body cannot be changed by its holders.
     */
    private static class HtmlDataImpl implements HtmlBody {
        private String html;
        private String type;
        private boolean needsTemplate;
        private boolean imagePrefixed;
        private String titleTag;
        private String contentHtml;

        HtmlDataImpl(HtmlDataBuilder builder) {
            this.html = builder.html;
            this.type = builder.type;
            this.needsTemplate = builder.needsTemplate;
            this.imagePrefixed = builder.imagePrefixed;
            this.titleTag = builder.titleTag;
            this.contentHtml = builder.contentHtml;
        }

        @Override
        public String getHtml() {
            return html;
        }

        @Override
        public String getTitleTag() {
            return titleTag;
        }

        @Override
        public String getContentHtml() {
            return contentHtml;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public boolean getNeedsTemplate(){
            return needsTemplate;
        }

        @Override
        public boolean getImagePrefixed() {
            return imagePrefixed;
        }
    }
}
