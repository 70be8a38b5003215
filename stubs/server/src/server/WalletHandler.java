package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The wallet and the salary account (com.obvalia.wallet). The balance is the user's profile
 * "balance" (in yuan; answered in cents); "walletTransactions" rows {id, uid, title, amount in
 * cents, ct in seconds} are listed newest first. The salary account is the profile's
 * "salaryaccount" {account, name, bankabbr (the platform or bank shown), paytype (1 Payoneer,
 * 2 Airwallex, 3 bank), payout_frequency (1 or 2), exception, statustip; bank: province, city,
 * subbranch, certid}, answered by SettingsHandler's /finance/basepay/teacher/account/info/get.
 * "payoutPlatforms" {pay_type, pay_type_name, pay_url (a path on this server, or "")} and
 * "bankLocations" {areaOfBank, currency, currencyTemplate, country} are seed tables.
 * Payoneer: after the contractor agreement is signed, register or log in gives the redirect to
 * this server's /payoneer/authorize, which binds the account when the user's page posts to it.
 * Airwallex: its platform's page is this server's /airwallex/open, which binds the account the
 * user's page posts ({account}), as /trade/withdraw/account/set with ptype "airwallex" does.
 */
final class WalletHandler implements Handler {
    static final int kPayoneer = 1;
    static final int kAirwallex = 2;
    static final int kBank = 3;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/trade/wallet/balance", call -> J.obj("ent",
                J.obj("balance", Math.round(profile(call.me()).optDouble("balance") * 100))));
        routes.put("/trade/wallet/transaction/list", call -> {
            List<JSONObject> rows = new ArrayList<>(call.state.where("walletTransactions", "uid", call.me().optLong("id")));
            rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("ct")).reversed());
            return call.page(rows);
        });
        routes.put("/finance/basepay/teacher/account/payout/frequency/update", call -> {
            long frequency = call.num("payout_frequency");
            if (frequency != 1 && frequency != 2) {
                throw new Fail(Fail.kBadRequest, "Unknown payout frequency " + frequency);
            }
            J.put(account(call.me()), "payout_frequency", frequency);
            return new JSONObject();
        });
        routes.put("/finance/basepay/teacher/account/status/update", call -> {
            JSONObject account = account(call.me());
            J.put(account, "exception", false);
            account.remove("statustip");
            return new JSONObject();
        });
        routes.put("/finance/basepay/teacher/account/payout/type/list", call -> {
            List<JSONObject> platforms = new ArrayList<>();
            for (JSONObject row : call.state.table("payoutPlatforms")) {
                JSONObject platform = J.copy(row);
                if (!platform.optString("pay_url").isEmpty()) {
                    J.put(platform, "pay_url", call.baseUrl + platform.optString("pay_url"));
                }
                platforms.add(platform);
            }
            return J.obj("ent", J.arr(platforms));
        });
        routes.put("/finance/basepay/currencyconf/get", call -> J.obj("ent", J.arr(call.state.table("bankLocations"))));
        routes.put("/trade/payoneer/contractor/protocol", call -> {
            J.put(writableProfile(call.me()), "payoneerprotocol", true);
            return new JSONObject();
        });
        routes.put("/trade/withdraw/account/payoneer/register", call -> payoneerRedirect(call, "register"));
        routes.put("/trade/withdraw/account/payoneer/login", call -> payoneerRedirect(call, "login"));
        routes.put("/payoneer/authorize", call -> {
            JSONObject me = call.me();
            JSONObject profile = writableProfile(me);
            if (profile.optString("payoneerpending").isEmpty()) {
                throw new Fail(Fail.kInvalid, "No Payoneer request is waiting");
            }
            profile.remove("payoneerpending");
            String account = me.optString("email").isEmpty() ? me.optString("phone") : me.optString("email");
            bind(me, J.obj("account", account, "name", me.optString("name"), "bankabbr", "Payoneer",
                    "paytype", kPayoneer));
            return new JSONObject();
        });
        routes.put("/trade/withdraw/account/payoneer/unbind", call -> {
            JSONObject me = call.me();
            if (account(me).optInt("paytype") != kPayoneer) {
                throw new Fail(Fail.kInvalid, "No Payoneer account is bound");
            }
            writableProfile(me).remove("salaryaccount");
            return new JSONObject();
        });
        routes.put("/airwallex/open", call -> airwallex(call, call.me().optString("name")));
        routes.put("/trade/withdraw/account/set", call -> {
            if ("airwallex".equals(call.str("ptype"))) {
                return airwallex(call, call.need("name"));
            }
            if (!"bank".equals(call.str("ptype"))) {
                throw new Fail(Fail.kBadRequest, "Unknown account type " + call.str("ptype"));
            }
            bind(call.me(), J.obj("account", call.need("account"), "name", call.need("name"),
                    "bankabbr", call.need("bankname"), "paytype", kBank, "province", call.need("province"),
                    "city", call.need("city"), "subbranch", call.str("subbranch"), "certid", call.str("certid")));
            return new JSONObject();
        });
    }

    private static JSONObject airwallex(Call call, String name) {
        bind(call.me(), J.obj("account", call.need("account"), "name", name, "bankabbr", "Airwallex",
                "paytype", kAirwallex));
        return new JSONObject();
    }

    private static JSONObject payoneerRedirect(Call call, String kind) {
        JSONObject profile = writableProfile(call.me());
        if (!profile.optBoolean("payoneerprotocol")) {
            throw new Fail(Fail.kInvalid, "Please accept the Payoneer contractor agreement first");
        }
        J.put(profile, "payoneerpending", kind);
        return J.obj("ent", J.obj("redirect", call.baseUrl + "/payoneer/authorize"));
    }

    /** Replaces the salary account; the payout frequency chosen before stays. */
    private static void bind(JSONObject user, JSONObject account) {
        JSONObject old = profile(user).optJSONObject("salaryaccount");
        J.put(account, "payout_frequency", old == null ? 1 : old.optInt("payout_frequency", 1));
        J.put(writableProfile(user), "salaryaccount", account);
    }

    private static JSONObject account(JSONObject user) {
        JSONObject account = profile(user).optJSONObject("salaryaccount");
        if (account == null) {
            throw new Fail(Fail.kNotFound, "Please add a salary account first");
        }
        return account;
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        return profile == null ? new JSONObject() : profile;
    }

    private static JSONObject writableProfile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        if (profile == null) {
            profile = new JSONObject();
            J.put(user, "profile", profile);
        }
        return profile;
    }
}
