/*
 * Serves the account routes: register fills the route map with one handler per path, and each
 * handler reads the request through Call, reads or changes the shared State (the users table,
 * sessions, SMS codes, captchas and tickets), then returns a JSON answer or throws Fail. Codes
 * follow a fixed order: sendCode first runs checkPhone for the code type, answers with
 * captchaGate's captcha whenever it gives one, and only then issues the code; the routes that take
 * a code look up the phone's owner again before calling checkCode with true, while vcode/check
 * calls it with false. The phone change by ticket uses the ticket from the security check route,
 * testing it with checkTicket(…, false) before the code is checked and calling it again with true
 * once the code passes. Login, registration and password reset all end in loginInfo, which reads
 * the secret of the token's session, so that session must already be in state.sessions.
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts (com.obvalia.account, com.obvalia.teacher.login): login, registration, SMS codes with
 * captchas, password reset, phone changes, the account's own fields and avatar. Passwords arrive
 * as the MD5 hex the app makes (StringUtil.hash), except in /base/account/phone/security/set.
 * Login, registration, reset and info answer the login info flat at the top level: uid, token,
 * secret and the account fields (AccountUtil).
 */
final class AccountHandler implements Handler {
    private static final String[] kLoginFields = {"name", "avatar", "phone", "area", "gender", "sign", "birthday",
            "email", "audio", "audiodur", "ename", "accountname"};
    /** Code types: 1 register, 2 reset password, 3 change phone; security_check, upphone (vtype). */
    private static final String kRegister = "1";
    private static final String kReset = "2";
    private static final String kModifyPhone = "3";

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/base/account/login", this::login);
        routes.put("/base/account/register", this::register);
        routes.put("/base/account/password/reset", this::resetPassword);
        routes.put("/base/account/info/get", call -> loginInfo(call.state, call.me(), call.token()));
        routes.put("/base/account/logout", call -> {
            call.state.sessions.remove(call.token());
            return new JSONObject();
        });
        routes.put("/base/account/vcode/get", call -> sendCode(call, call.need("type")));
        routes.put("/base/account/auth/vcode/get", call -> sendCode(call, call.need("vtype")));
        routes.put("/base/account/vcode/check", call -> {
            checkPhone(call, call.need("type"));
            call.state.checkCode(call.area(), call.need("phone"), call.need("type"), call.need("code"), false);
            return J.obj("ext", new JSONObject());
        });
        routes.put("/base/account/phone/code/security/check", call -> {
            long uid = call.me().optLong("id");
            call.state.checkCode(call.area(), call.need("phone"), call.need("vtype"), call.need("code"), true);
            return J.obj("ent", J.obj("ticket", call.state.newTicket(uid)));
        });
        routes.put("/base/account/phone/modify", this::modifyPhone);
        routes.put("/base/account/phone/security/set", this::setPhoneWithTicket);
        String[][] fields = {{"nickname", "name"}, {"sign", "sign"}, {"gender", "gender"}, {"ename", "ename"},
                {"birthday", "birthday"}};
        for (String[] field : fields) {
            routes.put("/base/account/" + field[0] + "/update", call -> update(call, field[1]));
        }
        routes.put("/base/account/audio/update", call -> {
            // the voice introduction: an uploaded file's url and its length in seconds
            J.put(call.me(), "audio", call.need("audio"));
            J.put(call.me(), "audiodur", call.num("audiodur"));
            return new JSONObject();
        });
        routes.put("/baseapi/base/account/avatar/upload", this::uploadAvatar);
        routes.put("/baseapi/base/account/area/get", call -> J.obj("area", areaOf(call)));
        routes.put("/account/set/country", call -> {
            J.put(call.me(), "country", call.need("country"));
            J.put(call.me(), "countrypictures", call.body.optJSONArray("countrypictures"));
            if (call.body.has("identity")) {
                J.put(call.me(), "identity", call.body.optInt("identity"));
            }
            return new JSONObject();
        });
        routes.put("/specialoffer/set/refer", this::setReferrer);
    }

    private JSONObject login(Call call) {
        JSONObject user = call.state.userByPhone(call.area(), call.need("phone"));
        if (user == null) {
            throw new Fail(Fail.kNotRegistered, "This phone number is not registered");
        }
        if (!user.optString("pw").equals(call.need("pw"))) {
            throw new Fail(Fail.kWrongPassword, "Wrong password");
        }
        return loginInfo(call.state, user, call.state.login(user.optLong("id")));
    }

    private JSONObject register(Call call) {
        String area = call.area();
        String phone = call.need("phone");
        if (call.state.userByPhone(area, phone) != null) {
            throw new Fail(Fail.kBoundByOther, "This phone number is already registered");
        }
        String pw = call.need("pw");
        String name = call.str("name");
        if (name.isEmpty() && !call.body.optBoolean("auto_name")) {
            throw new Fail(Fail.kBadRequest, "Please enter a nickname");
        }
        call.state.checkCode(area, phone, kRegister, call.need("code"), true);
        long id = call.state.nextId();
        JSONObject user = J.obj("id", id, "cate", 2, "area", area, "phone", phone, "pw", pw,
                "name", name.isEmpty() ? "User" + phone.substring(Math.max(0, phone.length() - 4)) : name,
                "avatar", "", "gender", call.body.optInt("gender"), "birthday", call.num("birthday"),
                "ct", call.state.now() / 1000, "profile", J.obj("status", 0));
        call.state.table("users").add(user);
        return loginInfo(call.state, user, call.state.login(id));
    }

    /** The user is logged in with the new password; the old sessions end. */
    private JSONObject resetPassword(Call call) {
        String area = call.area();
        JSONObject user = call.state.userByPhone(area, call.need("phone"));
        if (user == null) {
            throw new Fail(Fail.kNotRegistered, "This phone number is not registered");
        }
        String pw = call.need("pw");
        call.state.checkCode(area, call.need("phone"), kReset, call.need("code"), true);
        J.put(user, "pw", pw);
        call.state.logoutAll(user.optLong("id"));
        return loginInfo(call.state, user, call.state.login(user.optLong("id")));
    }

    /** An empty pw leaves the password as it is. */
    private JSONObject modifyPhone(Call call) {
        JSONObject me = call.me();
        checkPhone(call, kModifyPhone);
        call.state.checkCode(call.area(), call.need("phone"), kModifyPhone, call.need("code"), true);
        J.put(me, "area", call.area());
        J.put(me, "phone", call.need("phone"));
        if (!call.str("pw").isEmpty()) {
            J.put(me, "pw", call.str("pw"));
        }
        return new JSONObject();
    }

    /** The ticket of a passed security check allows the change; pw comes plain here. */
    private JSONObject setPhoneWithTicket(Call call) {
        JSONObject me = call.me();
        long uid = me.optLong("id");
        if (!call.state.checkTicket(call.need("ticket"), uid, false)) {
            throw new Fail(Fail.kInvalid, "The security check has expired, please verify again");
        }
        checkPhone(call, "upphone");
        call.state.checkCode(call.area(), call.need("phone"), "upphone", call.need("code"), true);
        call.state.checkTicket(call.need("ticket"), uid, true);
        J.put(me, "area", call.area());
        J.put(me, "phone", call.need("phone"));
        if (!call.str("pw").isEmpty()) {
            J.put(me, "pw", State.md5(call.str("pw")));
        }
        return J.obj("ent", J.obj("phone", me.optString("phone")));
    }

    /** Sends an SMS code of the type, unless the phone may not have one or a captcha comes first. */
    private JSONObject sendCode(Call call, String type) {
        checkPhone(call, type);
        JSONObject captcha = call.state.captchaGate(call.area(), call.need("phone"), call.num("captchaid"),
                call.str("captchacode"), call.baseUrl);
        if (captcha != null) {
            return J.obj("ent", captcha);
        }
        call.state.issueCode(call.area(), call.need("phone"), type);
        return J.obj("ent", J.obj("status", 0));
    }

    /** Who may get a code of the type for the phone of the request. */
    private static void checkPhone(Call call, String type) {
        JSONObject owner = call.state.userByPhone(call.area(), call.need("phone"));
        switch (type) {
            case kRegister:
                if (owner != null) {
                    throw new Fail(Fail.kBoundByOther, "This phone number is already registered");
                }
                break;
            case kReset:
                if (owner == null) {
                    throw new Fail(Fail.kNotRegistered, "This phone number is not registered");
                }
                break;
            case kModifyPhone:
            case "upphone":
                JSONObject me = call.me();
                if (owner != null) {
                    throw new Fail(Fail.kBoundByOther, owner == me ? "This is already your phone number"
                            : "This phone number belongs to another account");
                }
                break;
            case "security_check":
                if (owner != call.me()) {
                    throw new Fail(Fail.kInvalid, "This is not the phone number of your account");
                }
                break;
            default:
                throw new Fail(Fail.kBadRequest, "Unknown code type " + type);
        }
    }

    private JSONObject update(Call call, String field) {
        JSONObject me = call.me();
        String value = "sign".equals(field) ? call.str(field) : call.need(field);
        if ("gender".equals(field) && !value.equals("1") && !value.equals("2")) {
            throw new Fail(Fail.kBadRequest, "Unknown gender " + value);
        }
        JSONArray banned = call.state.seed.optJSONArray("bannedWords");
        for (int i = 0; "sign".equals(field) && banned != null && i < banned.length(); i++) {
            int at = value.toLowerCase().indexOf(banned.optString(i).toLowerCase());
            if (at >= 0) {
                // the word as the text writes it, so that the app can mark it
                String word = value.substring(at, at + banned.optString(i).length());
                throw new Fail(Fail.kInvalid, "The introduction may not contain \"" + word + "\"")
                        .with("word", word);
            }
        }
        J.put(me, field, call.body.opt(field));
        return new JSONObject();
    }

    private JSONObject uploadAvatar(Call call) {
        JSONObject me = call.me();
        State.Blob data = call.files.get("data");
        if (data == null) {
            throw new Fail(Fail.kBadRequest, "data is missing");
        }
        String url = call.state.store(new State.Blob("avatar-" + call.state.nextId() + ".jpg", data.type(),
                data.bytes()), call.baseUrl);
        J.put(me, "avatar", url);
        J.put(me, "avatar_origin", url);
        return J.obj("ent", J.obj("url", url));
    }

    private JSONObject setReferrer(Call call) {
        JSONObject me = call.me();
        String code = call.need("code");
        JSONObject referrer = call.state.table("users").stream()
                .filter(user -> code.equalsIgnoreCase(user.optString("invitecode")) && user != me)
                .findFirst().orElseThrow(() -> new Fail(Fail.kInvalid, "Invalid invitation code"));
        J.put(me, "referrer", referrer.optLong("id"));
        return J.obj("ent", J.obj("user", call.state.member(referrer.optLong("id"))));
    }

    /** The country calling code of the client's address ("areas" of the seed), else its "default". */
    private static String areaOf(Call call) {
        JSONObject areas = call.state.seed.optJSONObject("areas");
        return areas == null ? "" : areas.optString(call.remoteIp, areas.optString("default"));
    }

    static JSONObject loginInfo(State state, JSONObject user, String token) {
        JSONObject info = J.obj("uid", user.optLong("id"), "token", token,
                "secret", state.sessions.get(token).secret());
        for (String field : kLoginFields) {
            if (user.has(field)) {
                J.put(info, field, user.opt(field));
            }
        }
        return info;
    }
}
