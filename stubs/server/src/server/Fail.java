package server;

import org.json.JSONObject;

/**
 * A refused request: answered {"ret": false, "code": code, "msg": msg} (plus any extra fields)
 * with HTTP 200, as the app's network layer reads it.
 */
final class Fail extends RuntimeException {
    static final int kBadRequest = 1;
    static final int kWrongPassword = -3;
    /** The phone belongs to an account (AccountUtil.kErrorBoundByOther). */
    static final int kBoundByOther = -4;
    static final int kNotRegistered = -5;
    static final int kWrongCode = -6;
    static final int kInvalid = -7;
    static final int kNotFound = -8;
    /** The token is not (or no longer) accepted (AccountUtil.kErrorTokenInvalid). */
    static final int kTokenInvalid = 401;

    final int code;
    final JSONObject extra = new JSONObject();

    Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    Fail with(String key, Object value) {
        J.put(extra, key, value);
        return this;
    }
}
