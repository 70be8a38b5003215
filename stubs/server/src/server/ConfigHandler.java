package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Comparator;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

/**
 * What the app asks at start (BaseApp, TalkAllAppApplicationImpl): the online config with its
 * resource files (OnlineConfig, OnlineResourceManager), gray switches (GrayManager), the device
 * report, the newest version, function notices and the international-student check; the splash
 * ad (SplashBaseActivity): the newest of the seed's "splashAds" {id, image (a file name), seconds
 * shown, route, days it runs from the server's start}, none once it has run out.
 */
final class ConfigHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/appconfig/get", this::onlineConfig);
        routes.put("/appconfig/singaporemath/get", this::onlineConfig);
        routes.put("/base/gray/config/get", this::gray);
        routes.put("/base/device/report", call -> {
            call.state.devices.put(call.str("h_did"), J.obj("uid", call.uid(), "time", call.state.now(),
                    "report", call.body));
            return new JSONObject();
        });
        // the log reporter's settings: the seed's "logSettings" {type, enable, max_size, realtime};
        // the caller's address and a trace id
        routes.put("/report/log/config", ConfigHandler::logSettings);
        // a batch of logs the reporter uploads ({logtype, data, header}), or the one record of a
        // type reported in real time, is kept in "logReports" {id, uid, device, logtype, items,
        // time}; the answer is the reporter's settings
        routes.put("/report/log/data", call -> {
            JSONObject header = call.body.optJSONObject("header") == null ? new JSONObject() : call.body.optJSONObject("header");
            call.state.table("logReports").add(J.obj("id", call.state.nextId(), "uid", header.optLong("h_m"),
                    "device", header.optString("h_did"), "logtype", call.num("logtype"),
                    "items", call.body.optJSONArray("data"), "time", call.state.now()));
            return logSettings(call);
        });
        routes.put("/report/realtime/log/data", routes.get("/report/log/data"));
        routes.put("/market/marketapi/marketposter/poster/get", this::poster);
        routes.put("/appconfig/splashimage/talkkid/get", this::splashAd);
        routes.put("/base/version/check", call -> {
            JSONObject newest = new JSONObject();
            for (JSONObject version : call.state.table("versions")) {
                if (version.optString("platform").equals(call.str("platform"))
                        && version.optLong("versioncode") > newest.optLong("versioncode")) {
                    newest = version;
                }
            }
            return J.obj("ent", newest);
        });
        routes.put("/base/function/notify/get", call -> {
            JSONObject notify = call.me().optJSONObject("notify");
            return J.obj("ent", notify == null ? new JSONObject() : notify);
        });
        routes.put("/kidapi/kidstudentother/international/check", call -> {
            JSONObject student = call.state.user(call.num("stuid"));
            if (student == null) {
                throw new Fail(Fail.kNotFound, "No such student");
            }
            String area = student.optString("area");
            return J.obj("ent", J.obj("useinternational", !area.isEmpty() && !area.equals("86")),
                    "ext", J.obj("isjapanuser", area.equals("81")));
        });
    }

    /**
     * {version, config, resource} of the seed's "onlineConfig"; each resource names a file of the
     * seed's "files", given as {md5 (of its bytes), url}.
     */
    private JSONObject onlineConfig(Call call) {
        JSONObject seeded = call.state.seed.optJSONObject("onlineConfig");
        JSONObject config = seeded == null ? new JSONObject() : J.copy(seeded);
        JSONObject resource = new JSONObject();
        JSONObject files = config.optJSONObject("resource");
        for (String key : J.keys(files)) {
            State.Blob blob = call.state.files.get(files.optString(key));
            if (blob != null) {
                J.put(resource, key, J.obj("md5", State.md5(blob.bytes()), "url", call.baseUrl + "/files/" + blob.name()));
            }
        }
        J.put(config, "resource", resource);
        return config;
    }

    /**
     * Every switch of the seed's "gray" for the caller: {"on": bool} for all, {"uids": [...]} for
     * those users, {"percent": n} for users whose id % 100 < n.
     */
    private JSONObject gray(Call call) {
        long uid = call.uid();
        JSONObject rules = call.state.seed.optJSONObject("gray");
        JSONObject switches = new JSONObject();
        for (String key : J.keys(rules)) {
            JSONObject rule = rules.optJSONObject(key);
            boolean on = rule != null && (rule.optBoolean("on") || J.ids(rule.optJSONArray("uids")).contains(uid)
                    || uid % 100 < rule.optInt("percent"));
            J.put(switches, key, on);
        }
        return J.obj("ent", switches);
    }

    private static JSONObject logSettings(Call call) {
        return J.obj("ent", J.obj("items", J.arr(call.state.table("logSettings")), "clientip", call.remoteIp,
                "trace_id", "trace-" + call.state.nextId()));
    }

    private JSONObject splashAd(Call call) {
        JSONObject ad = call.state.table("splashAds").stream().max(Comparator.comparingLong(a -> a.optLong("id")))
                .orElse(null);
        long end = ad == null ? 0 : call.state.loadedAt / 1000 + ad.optLong("days") * 24 * 3600;
        if (ad == null || end <= call.state.now() / 1000) {
            return J.obj("ent", new JSONObject());
        }
        return J.obj("ent", J.obj("splash_action", J.obj("splash_type", 0, "splash_time", ad.optInt("seconds"),
                "expired_ts", end, "image_url", call.baseUrl + "/files/" + ad.optString("image"),
                "route", ad.optString("route"), "ad_plan_id", ad.optLong("id"))));
    }

    /** The user's share poster: a QR code of the invite link (the user's invite code and channel). */
    private JSONObject poster(Call call) throws Exception {
        JSONObject user = call.state.user(call.num("uid"));
        if (user == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        String link = call.baseUrl + "/invite/" + user.optString("invitecode") + "?channel=" + call.str("channel");
        String url = qrCode(call, "poster-" + user.optLong("id") + "-" + call.str("channel") + ".png", link);
        return J.obj("ent", J.obj("info", J.obj("url", url)));
    }

    /** A QR code of the link, stored as the PNG file name; its url. */
    static String qrCode(Call call, String name, String link) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return call.state.store(new State.Blob(name, "image/png", png.toByteArray()), call.baseUrl);
    }
}
