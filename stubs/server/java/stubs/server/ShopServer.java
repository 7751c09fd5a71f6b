/*
 * Stand-in for the shop's backend. A small HTTP server on loopback that does the real work for
 * every code the app sends (see com.lanviza.sdk.retrofitutil.Urls): users kept in memory by phone
 * number, SMS codes it makes and checks against the verifyCode that a request carries, phone
 * numbers and passwords read with DES (ECB, PKCS5, the app's key), the "xs" request signature
 * checked, a session cookie set at login and required where a user is needed. Messages, hot
 * words, suggestions, the newest version, the welcome ad and order counts are the data a run or
 * test gives it through its public fields.
 * Envelope in: RequestBean JSON with reqBody; out: {retCode, retDesc, rspBody} with rspBody a JSON
 * string; "000000" is success, codes starting with "4" mean the session is missing.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ShopServer {
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    public static class User {
        public String userId, phone, password, userName = "", photo = "", wechatId = "", unionId = "";
        public String invitationCode, authenticationName = "";
        public int sex, noPayNum, noDeliveryNum, noGoodsNum;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Messages, each {id, msgTitle, msgContent, startDate, url}, newest group first. */
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<String> hotWords = new ArrayList<>();
    /** Goods names that the suggestions (20055) are looked up in. */
    public final List<String> keywords = new ArrayList<>();
    /** Every 20060 report of phone and position. */
    public final List<JSONObject> positionReports = new ArrayList<>();
    public String latestVersion, versionTitle, versionContent, versionUrl;
    public String adPictureUrl, adRedirectUrl;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final ServerSocket socket;

    public ShopServer() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ShopServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address to give the app as the setting urls.address. */
    public String address() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Forgets all users, sessions and data. */
    public void reset() {
        users.clear();
        smsCodes.clear();
        sessions.clear();
        messages.clear();
        hotWords.clear();
        keywords.clear();
        positionReports.clear();
        latestVersion = adPictureUrl = null;
    }

    public User addUser(String phone, String password) {
        User user = new User();
        user.userId = "U" + (10000 + users.size());
        user.phone = phone;
        user.password = password;
        user.invitationCode = "INV" + user.userId.substring(1);
        users.put(phone, user);
        return user;
    }

    /** One HTTP/1.1 exchange a connection: request line, headers, Content-Length body. */
    private void serve(Socket client) {
        try (Socket c = client; DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()))) {
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String path = request[1].split("\\?")[0];
            if ("GET".equals(request[0]) && photos.containsKey(path)) {
                reply(c.getOutputStream(), "image/jpeg", photos.get(path), null);
            } else {
                String[] cookie = {null};
                JSONObject out = handle(path, new String(body, StandardCharsets.UTF_8), headers, cookie);
                reply(c.getOutputStream(), "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8), cookie[0]);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private JSONObject handle(String path, String body, Map<String, String> headers, String[] cookie) {
        try {
            if (!md5(path + "_" + body + "_" + SIGN_SALT).equals(headers.get("xs"))) {
                return refuse("100002", "请求签名错误");
            }
            JSONObject req = JSON.parseObject(body).getJSONObject("reqBody");
            String session = sessionId(headers.get("cookie"));
            return dispatch(path.substring(path.lastIndexOf('/') + 1), req == null ? new JSONObject() : req, session, cookie);
        } catch (Exception e) {
            return refuse("999999", "服务器异常：" + e);
        }
    }

    private JSONObject dispatch(String name, JSONObject req, String session, String[] cookie) throws Exception {
        User me = session == null ? null : users.get("" + sessions.get(session));
        switch (name) {
            case "getSmsCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(des(req.getString("cellNum")), code);
                return ok("{}");
            }
            case "registeValidate":
                return users.containsKey(des(req.getString("cellNum"))) ? refuse("200001", "该手机号已注册") : ok("{}");
            case "registe": {
                String phone = des(req.getString("cellNum"));
                String invite = req.getString("inviteCode");
                if (users.containsKey(phone)) {
                    return refuse("200001", "该手机号已注册");
                }
                if (invite != null && !invite.isEmpty() && users.values().stream().noneMatch(u -> invite.equals(u.invitationCode))) {
                    return refuse("200005", "邀请码不存在");
                }
                JSONObject refusal = wrongSmsCode(phone, req.getString("verifyCode"));
                if (refusal != null) {
                    return refusal;
                }
                smsCodes.remove(phone);
                addUser(phone, des(req.getString("password")));
                return ok("{}");
            }
            case "login": {
                User user = users.get(des(req.getString("cellNum")));
                if (user == null) {
                    return refuse("200003", "用户不存在");
                }
                if (!user.password.equals(des(req.getString("password")))) {
                    return refuse("200002", "密码错误");
                }
                return login(user, cookie, userInfo(user));
            }
            case "getWeChatAuthorized": {
                User user = byWechat(req.getString("openId"));
                return user == null ? refuse("200020", "该微信未绑定手机号") : login(user, cookie, weChatRes(user));
            }
            case "getBindPhoneUserInfo": {
                String phone = des(req.getString("cellNum"));
                String password = des(req.getString("password"));
                User user = users.get(phone);
                if (user != null && !user.password.equals(password)) {
                    return refuse("200002", "密码错误");
                }
                JSONObject refusal = wrongSmsCode(phone, req.getString("verifyCode"));
                if (refusal != null) {
                    return refusal;
                }
                smsCodes.remove(phone);
                if (user == null) {
                    user = addUser(phone, password);
                    user.userName = "" + req.getString("nickName");
                    user.photo = "" + req.getString("headimgurl");
                    user.sex = req.getIntValue("userSex");
                }
                user.wechatId = req.getString("openId");
                user.unionId = "" + req.getString("unionId");
                return login(user, cookie, weChatRes(user));
            }
            case "resetPassword": {
                String phone = des(req.getString("cellNum"));
                if (!users.containsKey(phone)) {
                    return refuse("200003", "用户不存在");
                }
                JSONObject refusal = wrongSmsCode(phone, req.getString("verifyCode"));
                if (refusal != null) {
                    return refusal;
                }
                smsCodes.remove(phone);
                users.get(phone).password = des(req.getString("password"));
                return ok("{}");
            }
            case "getFirstPage":
                return ok(JSON.toJSONString(map("pictureUrL", adPictureUrl, "redirectUrl", adRedirectUrl)));
            case "info": {
                if (latestVersion == null || compareVersions(latestVersion, req.getString("versionId")) <= 0) {
                    return refuse("300001", "已是最新版本");
                }
                return ok(JSON.toJSONString(map("title", versionTitle, "content", versionContent, "url", versionUrl)));
            }
            case "hasNewMsg": {
                List<Object> ids = new ArrayList<>();
                for (JSONObject message : messages) {
                    ids.add(map("id", message.getString("id")));
                }
                return ok(JSON.toJSONString(map("newsIds", ids)));
            }
            case "getMsgList": {
                Map<String, List<JSONObject>> byDate = new LinkedHashMap<>();
                for (JSONObject message : messages) {
                    byDate.computeIfAbsent(message.getString("startDate"), d -> new ArrayList<>()).add(message);
                }
                List<Object> groups = new ArrayList<>();
                for (List<JSONObject> group : byDate.values()) {
                    groups.add(map("msgListByData", group));
                }
                return ok(JSON.toJSONString(map("msgList", groups)));
            }
            case "hotsearch": {
                List<Object> list = new ArrayList<>();
                for (String word : hotWords) {
                    list.add(map("name", word));
                }
                return ok(JSON.toJSONString(map("hotSearchList", list)));
            }
            case "getVagueQueryList": {
                List<Object> list = new ArrayList<>();
                for (String word : keywords) {
                    if (word.contains(req.getString("serachKey"))) {
                        list.add(map("searchKey", word));
                    }
                }
                return ok(JSON.toJSONString(map("vagueQueryList", list)));
            }
            case "getShopListByPosition":
                positionReports.add(req);
                return ok("{}");
            default:
                break;
        }
        if (me == null) {
            return refuse("400001", "登录已失效，请重新登录");
        }
        switch (name) {
            case "loginOut":
                sessions.remove(session);
                return ok("{}");
            case "updatePassword": {
                JSONObject refusal = wrongSmsCode(me.phone, req.getString("verifyCode"));
                if (refusal != null) {
                    return refusal;
                }
                smsCodes.remove(me.phone);
                me.password = des(req.getString("password"));
                return ok("{}");
            }
            case "updatePhone": {
                String phone = des(req.getString("serialNumber"));
                if (users.containsKey(phone)) {
                    return refuse("200001", "该手机号已注册");
                }
                JSONObject refusal = wrongSmsCode(me.phone, req.getString("oldVerifyCode"));
                if (refusal == null) {
                    refusal = wrongSmsCode(phone, req.getString("verifyCode"));
                }
                if (refusal != null) {
                    return refusal;
                }
                smsCodes.remove(me.phone);
                smsCodes.remove(phone);
                users.remove(me.phone);
                me.phone = phone;
                users.put(phone, me);
                sessions.put(session, phone);
                return ok("{}");
            }
            case "updatePersonInfo":
                if (req.getString("userName") != null) {
                    me.userName = req.getString("userName");
                }
                if (req.getInteger("userSex") != null) {
                    me.sex = req.getInteger("userSex");
                }
                if (req.getString("photo") != null) {
                    String file = "/photo/" + req.getString("fileName") + ".jpg";
                    photos.put(file, Base64.getDecoder().decode(req.getString("photo")));
                    me.photo = address() + file;
                }
                return ok("{}");
            case "queryInfo":
                return ok(userInfo(me).toJSONString());
            case "orderTotal":
                return ok(JSON.toJSONString(map("noPayNum", me.noPayNum, "noDeliveryNum", me.noDeliveryNum, "noGoodsNum", me.noGoodsNum)));
            case "bindweChatInfo": {
                User other = byWechat(req.getString("openId"));
                if (other != null && other != me) {
                    return refuse("200021", "该微信已绑定其他账号");
                }
                me.wechatId = req.getString("openId");
                me.unionId = "" + req.getString("unionId");
                return ok(weChatRes(me).toJSONString());
            }
            default:
                return refuse("100001", "未知的接口：" + name);
        }
    }

    private JSONObject login(User user, String[] cookie, JSONObject rsp) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user.phone);
        cookie[0] = "SESSIONID=" + id + "; Path=/";
        return ok(rsp.toJSONString());
    }

    /** The refusal when the code is not the SMS code last sent to the phone, else null. */
    private JSONObject wrongSmsCode(String phone, String code) {
        if (!smsCodes.containsKey(phone)) {
            return refuse("200004", "请先获取短信验证码");
        }
        return smsCodes.get(phone).equals(code) ? null : refuse("200006", "短信验证码错误");
    }

    private User byWechat(String openId) {
        for (User user : users.values()) {
            if (openId != null && openId.equals(user.wechatId)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userInfo(User u) {
        return map("userId", u.userId, "userName", u.userName, "userSex", u.sex, "serialNumber", u.phone,
                "photo", u.photo, "wechatId", u.wechatId, "invitationCode", u.invitationCode,
                "authenticationName", u.authenticationName);
    }

    private JSONObject weChatRes(User u) {
        return map("userId", u.userId, "userName", u.userName, "userSex", "" + u.sex, "serialNumber", u.phone,
                "url", u.photo, "wechatId", u.wechatId);
    }

    /** Compares dotted version numbers: 1.10 is newer than 1.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = ("" + b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sessionId(String cookieHeader) {
        if (cookieHeader == null || !cookieHeader.contains("SESSIONID=")) {
            return null;
        }
        return cookieHeader.substring(cookieHeader.indexOf("SESSIONID=") + 10).split(";")[0].trim();
    }

    static String des(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes())));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(String rspBody) {
        return map("retCode", "000000", "retDesc", "成功", "rspBody", rspBody);
    }

    private static JSONObject refuse(String code, String desc) {
        return map("retCode", code, "retDesc", desc, "rspBody", "{}");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void reply(OutputStream out, String type, byte[] bytes, String setCookie) throws IOException {
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + (setCookie == null ? "" : "\r\nSet-Cookie: " + setCookie) + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
