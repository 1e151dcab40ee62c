package pack.cydarex.jifen.com.patch;

public final class R {
    private R() {
    }
}
