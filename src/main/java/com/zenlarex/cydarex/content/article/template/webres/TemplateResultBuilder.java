/*
 * Builds TemplateResult values. The copy constructor takes all six fields from an existing result,
 * so interceptors can change a few fields and keep the rest. build() snapshots the builder's
 * fields into a private implementation with no setters.
 */
package com.zenlarex.cydarex.content.article.template.webres;

public class TemplateResultBuilder {


    private boolean isHtml;

    private String type;
    private String html;
    private String title;
    private String content;
    private boolean isTemplateCached;

    /**
     * A blank builder has null strings and false flags.
     */
    public TemplateResultBuilder() {
        this(null);
    }

    public TemplateResultBuilder(TemplateResult base) {
        // A null base behaves like the no-argument constructor.
        if (base == null) return;
        this.html = base.getHtml();
        this.type = base.getType();
        this.isHtml = base.isHtml();
        this.isTemplateCached = base.isTemplateCached();
        this.title = base.getTitle();
        this.content = base.getContent();
    }


    public TemplateResultBuilder setHtml(String html) {
        this.html = html;
        return this;
    }

    public TemplateResultBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public TemplateResultBuilder setIsHtml(boolean isHtml) {
        this.isHtml = isHtml;
        return this;
    }

    public TemplateResultBuilder setIsTemplateCached(boolean isTemplateCached) {
        this.isTemplateCached = isTemplateCached;
        return this;
    }

    public TemplateResultBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TemplateResultBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public TemplateResult build() {
        // The fields are copied at this moment, so later setter calls on the builder do not change
        // results already built; build can be called repeatedly.
        return new TemplateResultImpl(this);
    }

    /**
     * Fields are assigned only in the constructor, so a built result does not change afterwards.
     */
    private static class TemplateResultImpl implements TemplateResult {

        private boolean isHtml;

        private String type;
        private String html;
        private String title;
        private String content;


        private boolean isTemplateCached;

        TemplateResultImpl(TemplateResultBuilder builder) {
            this.html = builder.html;
            this.type = builder.type;
            this.isHtml = builder.isHtml;
            this.isTemplateCached = builder.isTemplateCached;
            this.title = builder.title;
            this.content = builder.content;
        }

        @Override
        public String getHtml() {
            return html;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public boolean isHtml() {
            return isHtml;
        }

        @Override
        public boolean isTemplateCached() {
            return isTemplateCached;
        }
    }
}
