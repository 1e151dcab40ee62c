package cydarex.jifen.com.library;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int fragment_wrapper = 2131493044;
    }

    public static final class id {
        public static final int fl_container = 2131296645;
    }
}
