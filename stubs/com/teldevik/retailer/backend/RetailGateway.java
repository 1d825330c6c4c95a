/*
 * Stand-in for the retail backend's gateway (part of the RetailBackend replacement): checks the
 * appKey and the sign by the app's rule (Async.toSign: sorted key=value pairs joined by "&", the
 * secret appended, MD5 in lower-case hex) and runs the methods the app calls, answering
 * {"success":true,"result":...} or {"success":false,"error":code,"errorMessage":text}.
 */
package com.teldevik.retailer.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class RetailGateway {

    /** Seven-segment masks of the digits 0-9 (bit 0 top, then clockwise, bit 6 middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Session {
        final String id;
        final long expiresAt;
        String user;
        String captcha;
        boolean captchaRequired;

        Session(String id, long expiresAt) {
            this.id = id;
            this.expiresAt = expiresAt;
        }
    }

    private final RetailBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> mobileCodes = new HashMap<>();
    /** auto-login token -> {user, device id} */
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, Set<String>> deviceTokens = new HashMap<>();

    RetailGateway(RetailBackend backend) {
        this.backend = backend;
        passwords.putAll(pairs(backend.settings().getProperty("users")));
    }

    /** The answer to a gateway call; p holds the call's fields sorted by name. */
    synchronized Map<String, Object> call(Map<String, String> p, Map<String, RetailBackend.Upload> files, String host) {
        Map<String, Object> answer;
        try {
            String secret = pairs(backend.settings().getProperty("apps")).get(p.get("appKey"));
            if (secret == null) {
                throw new Refusal("app.key.invalid", "无效的appKey");
            }
            if (!sign(p, secret).equals(p.get("sign"))) {
                throw new Refusal("sign.invalid", "签名错误");
            }
            answer = map("success", true, "result", invoke(String.valueOf(p.get("pampasCall")), p, files, host));
        } catch (Refusal refusal) {
            answer = map("success", false, "error", refusal.code, "errorMessage", refusal.getMessage());
        } catch (IOException e) {
            answer = map("success", false, "error", "server.error", "errorMessage", String.valueOf(e));
        }
        RetailBackend.log(p.get("pampasCall") + " -> " + answer.get("success") + " " + answer.getOrDefault("error", ""));
        return answer;
    }

    private Object invoke(String method, Map<String, String> p, Map<String, RetailBackend.Upload> files, String host) throws IOException {
        Properties settings = backend.settings();
        if (method.equals(settings.getProperty("method.offline"))) {
            return map("version", Integer.parseInt(settings.getProperty("offline.version")),
                    "downloadUrl", absolute(settings.getProperty("offline.url"), host));
        } else if (method.equals(settings.getProperty("method.config"))) {
            Map<String, String> config = new TreeMap<>();
            for (String key : settings.stringPropertyNames()) {
                if (key.startsWith("config.")) {
                    config.put(key.substring(7), settings.getProperty(key));
                }
            }
            return config;
        } else if (method.equals(settings.getProperty("method.pay"))) {
            return payInfo(userSession(p.get("sid")), p);
        } else if (method.equals(settings.getProperty("method.upload"))) {
            session(p.get("sid"));
            RetailBackend.Upload upload = files.get("file");
            if (upload == null) {
                throw new Refusal("file.empty", "没有文件");
            }
            return map("userFile", map("name", upload.name, "path", backend.store(upload, host),
                    "size", upload.data.length, "fileType", 1));
        }
        switch (method) {
            case "server.time":
                return map("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            case "get.session.id":
                Session created = newSession();
                RetailBackend.log("session " + created.id + " for device " + p.get("key"));
                return map("sessionId", created.id);
            case "appVersion":
                return map("currentVersion", settings.getProperty("app.version"),
                        "updateDescription", settings.getProperty("app.description"),
                        "updateDownloadUrl", absolute(settings.getProperty("app.url"), host));
            case "get.user.captcher":
                return map("captcher", captchaImage(session(p.get("sid"))));
            case "get.mobile.code":
                return sendMobileCode(session(p.get("sid")), p);
            case "user.register":
            case "user.forget.password":
                // register sets a new mobile's password, forget.password a registered one's
                boolean register = method.equals("user.register");
                String mobile = p.get("mobile");
                session(p.get("sid"));
                checkMobileCode(mobile, p.get("code"));
                if (passwords.containsKey(mobile) == register) {
                    throw register ? new Refusal("user.mobile.exists", "该手机号已注册") : new Refusal("user.not.found", "该手机号未注册");
                }
                passwords.put(mobile, required(p.get(register ? "password" : "newPassword"), "user.password.empty", "密码不能为空"));
                mobileCodes.remove(mobile);
                return true;
            case "user.login":
                return login(session(p.get("sid")), p, host);
            case "user.auto.login":
                return loginResult(userSession(p.get("sid")), host);
            case "user.logout":
                session(p.get("sid")).user = null;
                return true;
            case "user.device.bind":
                deviceTokens.computeIfAbsent(userSession(p.get("sid")).user, k -> new HashSet<>())
                        .add(required(p.get("deviceToken"), "device.token.empty", "设备号不能为空"));
                return true;
            case "user.device.unbind":
                deviceTokens.getOrDefault(userSession(p.get("sid")).user, new HashSet<>()).remove(p.get("deviceToken"));
                return true;
            case "user.qq.login":
            case "user.wechat.login":
                throw new Refusal("user.third.login.unavailable", "暂不支持第三方登录");
            default:
                throw new Refusal("method.not.found", "方法不存在: " + method);
        }
    }

    private Object login(Session session, Map<String, String> p, String host) {
        String code = p.get("code");
        if (session.captchaRequired && (code == null || !code.equalsIgnoreCase(session.captcha))) {
            throw new Refusal(code == null ? "user.code.required" : "user.code.error", "请输入正确的图片验证码");
        }
        String password = passwords.get(p.get("name"));
        if (password == null || !password.equals(p.get("password"))) {
            // from now on this session logs in only with the image captcha
            session.captchaRequired = true;
            throw new Refusal("user.password.mismatch", "用户名或密码错误");
        }
        session.user = p.get("name");
        session.captchaRequired = false;
        return loginResult(session, host);
    }

    private Map<String, Object> loginResult(Session session, String host) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return map("sessionId", session.id, "cookieName", backend.settings().getProperty("cookie.name"),
                "domain", host, "expiredAt", format.format(new Date(session.expiresAt)));
    }

    private Object sendMobileCode(Session session, Map<String, String> p) {
        String mobile = required(p.get("mobile"), "user.mobile.empty", "手机号不能为空");
        String captcha = p.get("captcha");
        if (captcha != null && !captcha.equalsIgnoreCase(session.captcha)) {
            throw new Refusal("user.code.error", "图片验证码错误");
        }
        String code = digits(6);
        mobileCodes.put(mobile, code);
        RetailBackend.log("SMS to " + mobile + ": code " + code);
        return true;
    }

    private void checkMobileCode(String mobile, String code) {
        if (code == null || !code.equals(mobileCodes.get(mobile))) {
            throw new Refusal("mobile.code.error", "短信验证码错误");
        }
    }

    /** Pay info by channel, for the gateway's pay method and the pay URL. */
    synchronized Map<String, Object> payInfo(String sessionId, Map<String, String> criteria) {
        Session session = sessions.get(sessionId);
        if (session == null || session.user == null) {
            return map("success", false, "error", "用户未登录");
        }
        return payInfo(session, criteria);
    }

    private Map<String, Object> payInfo(Session session, Map<String, String> criteria) {
        String orders = criteria.get("orderIds");
        if (orders == null || orders.isEmpty()) {
            return map("success", false, "error", "订单不存在");
        }
        String nonce = digits(16);
        String channel = String.valueOf(criteria.get("channel"));
        RetailBackend.log("pay " + orders + " by " + channel + " for " + session.user);
        switch (channel) {
            case "mockpay-app":
                return map("success", true);
            case "alipay-app":
                // The order string holds only app_id, out_trade_no and a nonce, signed with a
                // plain MD5 of that text. Alipay's app SDK instead takes an order string with its
                // own fields (method, biz_content, timestamp and others), signed with the
                // merchant's RSA key, so this result cannot start a real Alipay payment.
                String info = "app_id=" + criteria.get("appId") + "&out_trade_no=" + orders + "&nonce=" + nonce;
                return map("success", true, "result", info + "&sign=" + md5(info));
            case "wechatpay-app":
                Map<String, Object> request = map("appid", criteria.get("appId"), "partnerid", "retailer",
                        "prepayid", "wx" + nonce, "package", "Sign=WXPay", "noncestr", nonce,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the MD5 of the map's toString text, in the form "{appid=...,
                // partnerid=retailer, ...}", with no key mixed in. WeChat Pay signs the fields
                // sorted by name as k=v joined by "&", with "&key=" and the merchant's API key
                // appended. Its prepayid also comes from WeChat's order API, not from a local
                // nonce.
                request.put("sign", md5(String.valueOf(request)));
                return map("success", true, "result", request);
            default:
                return map("success", false, "error", "不支持的支付渠道");
        }
    }

    synchronized String newToken(String sessionId, String deviceId) {
        Session session = sessions.get(sessionId);
        if (session == null || session.user == null) {
            return null;
        }
        String token = digits(32);
        tokens.put(token, new String[]{session.user, deviceId});
        return token;
    }

    /** A new logged-in session for a known token from its device, else null. */
    synchronized String loginByToken(String token, String deviceId) {
        String[] owner = tokens.get(token);
        if (owner == null || !String.valueOf(owner[1]).equals(deviceId)) {
            return null;
        }
        Session session = newSession();
        session.user = owner[0];
        return session.id;
    }

    synchronized void logout(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.user = null;
        }
    }

    synchronized String mobileCode(String mobile) {
        return mobileCodes.get(mobile);
    }

    synchronized String captcha(String sessionId) {
        Session session = sessions.get(sessionId);
        return session == null ? null : session.captcha;
    }

    synchronized Set<String> deviceTokens(String user) {
        return new HashSet<>(deviceTokens.getOrDefault(user, new HashSet<>()));
    }

    private Session newSession() {
        long days = Long.parseLong(backend.settings().getProperty("session.days"));
        Session session = new Session(digits(24), System.currentTimeMillis() + days * 24 * 3600 * 1000);
        sessions.put(session.id, session);
        return session;
    }

    private Session session(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            throw new Refusal("session.id.expired", "会话已过期");
        }
        return session;
    }

    private Session userSession(String sessionId) {
        Session session = session(sessionId);
        if (session.user == null) {
            throw new Refusal("login.time.out", "请先登录");
        }
        return session;
    }

    /** A setting of "a:b,c:d" pairs (apps, users) as a map a -> b, c -> d. */
    private static Map<String, String> pairs(String setting) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : setting.split(",")) {
            String[] keyValue = pair.split(":", 2);
            if (keyValue.length == 2) {
                pairs.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return pairs;
    }

    /** The app's rule: every parameter but sign, sorted by key, as k=v joined by "&", then the secret. */
    private static String sign(Map<String, String> sorted, String secret) {
        StringBuilder text = new StringBuilder();
        sorted.forEach((key, value) -> {
            if (!key.equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(value);
            }
        });
        return md5(text + secret);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new 4-digit code for the session, drawn as a PNG, in Base64. */
    private String captchaImage(Session session) throws IOException {
        session.captcha = digits(4);
        BufferedImage image = new BufferedImage(90, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 34);
        g.setColor(new Color(0x1A237E));
        for (int i = 0; i < 4; i++) {
            int mask = SEGMENTS[session.captcha.charAt(i) - '0'];
            int x = 8 + i * 20, y = 6, w = 12, h = 22, t = 3;
            int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    private static String required(String value, String code, String message) {
        if (value == null || value.isEmpty()) {
            throw new Refusal(code, message);
        }
        return value;
    }

    private static String absolute(String url, String host) {
        return url.startsWith("/") ? "http://" + host + url : url;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
