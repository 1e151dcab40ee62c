package com.norvarel.cydarex.pop;

/**
 * What a page tells the pop-up queue about itself. A page (activity) implements one of the
 * interfaces below; pages that implement none are judged against DefaultConfig.
 * Config is the most specific type, so a Config can be passed wherever a Page or PageInfo is taken.
 */
public final class QKPageConfig {

    public interface PageInfo {
        /** Key of the page, e.g. "content_h5" for the article page. */
        String getTargetViewKey();
    }

    public interface Page extends PageInfo {
    }

    public interface Config extends Page {
    }

    /** Pages that take part in the pop-up queue (the detail screens). */
    public interface PageCallback extends Config {
    }

    public interface DialogStateListener extends Config {
    }

    public interface PageConfigProvider extends Config {
    }

    public static class DefaultConfig implements Config {
        @Override
        public String getTargetViewKey() {
            return "";
        }
    }

    private QKPageConfig() {
    }
}
