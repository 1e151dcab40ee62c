// Stand-in server (no SDK): thrown by a handler to answer with an error envelope.
package standin.server;

final class ApiError extends RuntimeException {
    /** Code the app treats as "login expired" (logs out, opens login). */
    static final int NOT_LOGGED_IN = -126;
    static final int BAD_PARAM = -1;
    static final int BAD_SIGN = -3;
    static final int REPEATED = -4;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError badParam(String name) {
        return new ApiError(BAD_PARAM, "参数错误：" + name);
    }
}
