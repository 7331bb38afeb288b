// Stand-in backend's start-up and account endpoints (user service, center service, app pages, class registration codes, guide packages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static backend.Store.error;
import static backend.Store.ok;
import static backend.Store.str;

/**
 * Paths are the app's: base URL + "user/services/rest" + "/user" + action + path segments
 * (UserService), "center/services/rest" (InstitutionUserService), the startup's AppPagesBaseUrl
 * and SocialServiceBaseUrl + "/group". Bodies are the gson wrappers (RegisterOption, SmsArgu, ...).
 */
class AccountApi implements StandIn.Part {
    static final String USER = "/user/services/rest/user";
    static final String CENTER = "/center/services/rest";
    private static final String[] PROTECTED = {"userId", "username", "password", "instId", "instIds", "role", "adminRole", "needChangepwd", "endDate"};

    private Store store;

    @Override
    public void register(StandIn server, Store store) {
        this.store = store;
        server.route("GET", USER + "/Startup", false, c -> startup(c, server.baseUrl));
        server.route("*", USER + "/Login/{username}/{password}", false, this::login);
        server.route("*", CENTER + "/user/Login/{username}/{password}", false, this::login);
        server.route("*", USER + "/Login/{password}", false, this::login);
        server.route("*", CENTER + "/user/Login/{password}", false, this::login);
        server.route("*", USER + "/Logout", true, c -> {
            store.logout(c.session);
            return ok();
        });
        server.route("POST", USER, false, this::register);
        server.route("POST", USER + "/SMS", false, this::sendSms);
        server.route("*", USER + "/SMS/Verify/{mobile}/{type}/{code}", false, c ->
                store.checkSmsCode(c.var("mobile"), c.var("type"), c.var("code"), false) ? ok() : error(-2, "wrong verification code"));
        server.route("*", USER + "/Password", false, this::setPasswordByMobile);
        server.route("GET", USER + "/MyProfile", true, this::myProfile);
        server.route("PUT", USER + "/MyProfile", true, this::updateProfile);
        server.route("*", USER + "/Switch", true, this::switchRole);
        server.route("*", USER + "/Course/Switch", true, this::switchCourse);
        server.route("*", USER + "/ChangePassword", true, this::changePassword);
        server.route("*", USER + "/ResetPassword", true, this::resetPassword);
        server.route("*", USER + "/Mobile/Bind", true, this::bindMobile);
        server.route("*", USER + "/UpdateUsername", true, this::updateUsername);
        server.route("*", USER + "/Nickname", true, this::setNickname);
        server.route("PUT", USER + "/UserPhoto", true, this::setPhoto);
        server.route("GET", "/user/services/rest/userInner/doNothing", false, c -> ok());
        server.route("*", "/user/services/rest/userInner/UserProfile/1/{userId}", false, this::updateNickname);
        server.route("GET", USER + "/Status/Name/{account}", true, this::applicantStatus);
        server.route("GET", USER + "/GetUser/{key}", false, this::getUser);
        server.route("GET", USER + "/ListUsers", true, this::listUsers);
        server.route("GET", USER + "/{key}", true, this::getUser);
        server.route("GET", USER + "/User/TxUser/{hxUsername}", true, this::getChatUser);
        server.route("GET", CENTER + "/inst/RegCode/Code/{code}", false, this::regCodeByCode);
        server.route("POST", "/social/services/rest/group/RegCode", true, this::createRegCode);
        server.route("GET", "/social/services/rest/group/RegCode/Group/{groupId}", true, this::regCodeByGroup);
        server.route("GET", "/apppages/services/rest/appPages/allPages", false, this::appPages);
        server.route("GET", "/apppages/services/rest/appPages/Package/{coreVersion}", false, c -> packages(c, "webPackages", "module", c.param("module"), "modules"));
        server.route("GET", CENTER + "/inst/Skin/Package/{coreVersion}", false, c -> packages(c, "skinPackages", "lan", c.header("Lan"), "packages"));
        server.route("GET", CENTER + "/inst/Prompt/Package/{key}/{version}", true, this::promptPackage);
        server.route("GET", "/campus/services/rest/campus/GetCoursesCount", false, this::coursesCount);
        server.route("POST", "/conversion/services/rest/conversion/Convert", true, this::convert);
    }

    // --- start-up ---

    private static final String[][] SERVICE_URLS = {
            {"UserServiceBaseUrl", "user/services/rest"}, {"MediaServiceBaseUrl", "media/services/rest"},
            {"MessageServiceBaseUrl", "message/services/rest"}, {"SocialServiceBaseUrl", "social/services/rest"},
            {"CommunityServiceBaseUrl", "community/services/rest"}, {"MomentDetailUrl", "web/moment?from=app"},
            {"TranscodeServiceBaseUrl", "transcode/services/rest"}, {"UploadMediaUrl", "upload/media"},
            {"GroupPhotoUplaodUrl", "upload/group-photo"}, {"UserPhotoUploadUrl", "upload/user-photo"},
            {"MediaWebServerUrl", "web"}, {"MediaShareServerUrl", "web"}, {"StorageServerUrl", "storage"},
            {"LoginServiceBaseUrl", "center/services/rest"}, {"AiServiceBaseUrl", "ai/services/rest"},
            {"MallServiceBaseUrl", "mall/services/rest"}, {"AppDownloadPageUrl", "web/download"},
            {"AppDownloadOverseasBaseUrl", "web/download"}, {"OssBaseUrl", "web/data?from=app"},
            {"OssWebDomain", "oss"}, {"AboutUs", "web/about"},
            {"AppPagesBaseUrl", "apppages/services/rest"}, {"StoreServiceUrl", "web/store"},
            {"DictionaryServiceBaseUrl", "dictionary/services/rest"}, {"CampusServiceUrl", "campus/services/rest"},
            {"ConversionServiceBaseUrl", "conversion/services/rest"}, {"RecommendServiceBaseUrl", "recommend/services/rest"},
            {"EvaluationServiceBaseUrl", "evaluation/services/rest"}};

    private Object startup(StandIn.Call c, String baseUrl) {
        JsonObject inst = institutionOf(c);
        JsonObject out = ok();
        JsonArray urls = new JsonArray();
        for (String[] pair : SERVICE_URLS) {
            urls.add(pair(pair[0], baseUrl + pair[1]));
        }
        // A domain without the trailing "/": IntendedStudentService adds "/index.php?...".
        urls.add(pair("OssBaseDomain", baseUrl.substring(0, baseUrl.length() - 1)));
        urls.add(pair("AI_Match_Socket_Connect", "127.0.0.1"));
        urls.add(pair("AI_Match_Socket_Port", DialogueSocket.port()));
        out.add("baseUrls", urls);
        // The latest release and its note, as the seed's "appVersions" record "android" names them, and a newer
        // release that the app may skip (its "optionVersion" and "optionNote") where the record names one.
        JsonObject latest = store.collection("appVersions").get("android");
        boolean option = latest.has("optionVersion");
        out.addProperty("appVersion", str(latest, "version"));
        out.addProperty("appVersionOption", str(latest, option ? "optionVersion" : "version"));
        out.addProperty("appVersionDesc", str(latest, "note"));
        out.addProperty("appVersionOptionDesc", str(latest, option ? "optionNote" : "note"));
        // Where the release can be had: a path of this server (WebPages' download page) made whole, if the record names one.
        String download = str(latest, "downloadUrl");
        out.addProperty("downloadUrl", download == null || download.startsWith("http") ? download : baseUrl + download);
        String lan = c.header("lan");
        out.addProperty("language", lan != null && lan.matches("ch|en|jp") ? lan : str(inst, "language"));
        out.addProperty("subject", str(inst, "subject"));
        out.addProperty("useNewHomepage", inst.has("useNewHomepage") && inst.get("useNewHomepage").getAsBoolean());
        out.addProperty("serverId", store.serverId);
        out.addProperty("loginServiceBaseUrl", baseUrl + "center/services/rest");
        for (String f : new String[]{"timeZone", "assessType", "enableRegister", "enableGotoSchool", "courseTypes"}) {
            if (inst.has(f)) {
                out.add(f, inst.get(f));
            }
        }
        // The reading module's key pair (seed library "keys"), in the start-up answer's key encoding.
        JsonObject keys = store.library.getAsJsonObject("keys");
        if (keys != null) {
            urls.add(pair("RAZKS", encodeKeys(str(keys, "appId"), str(keys, "appKey"))));
        }
        // The IM app (seed "im") in the same encoding: its app id and account type; the live video's SDKAppID,
        // account type, app id and biz id.
        if (store.im.has("sdkAppId")) {
            urls.add(pair("TXKS", encodeKeys(str(store.im, "sdkAppId"), str(store.im, "accountType"))));
            urls.add(pair("TXTRTCKS", encodeKeys(str(store.im, "sdkAppId"), str(store.im, "accountType"), str(store.im, "liveAppId"),
                    str(store.im, "bizId"))));
        }
        // The object storage (ObjectStorage): its key pair (seed "storage") in the same encoding, and its domain and
        // bucket as the one CDN pair the uploader writes to.
        if (store.storage.has("accessKeyId") && ObjectStorage.domain() != null) {
            urls.add(pair("AOKS", encodeKeys(str(store.storage, "accessKeyId"), str(store.storage, "accessKeySecret"))));
            JsonObject cdn = new JsonObject();
            cdn.addProperty("bucketName", str(store.storage, "bucket"));
            cdn.addProperty("domain", ObjectStorage.domain());
            JsonArray cdnUrls = new JsonArray();
            cdnUrls.add(cdn);
            out.add("cdnUrls", cdnUrls);
        }
        return out;
    }

    /**
     * The start-up answer's encoding of a key set, as the app's ConfigDecoder reads it: the parts joined by "&",
     * Base64, URL-encoded, then a filler character before every 10 characters and one at the end. The reader
     * can't end on a group of 9 or 10: then one letter is sent percent-encoded (2 characters longer).
     */
    static String encodeKeys(String... parts) {
        String text = URLEncoder.encode(Base64.getEncoder().encodeToString(String.join("&", parts).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        if (text.length() % 10 == 0 || text.length() % 10 == 9) {
            int i = 0;
            while (text.charAt(i) == '%') {
                i += 3;
            }
            text = text.substring(0, i) + String.format("%%%02X", (int) text.charAt(i)) + text.substring(i + 1);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i += 10) {
            out.append('.').append(text, i, Math.min(i + 10, text.length()));
        }
        return out.append('.').toString();
    }

    /** How long an IM signature holds, in seconds. */
    private static final long SIG_EXPIRE = 180L * 24 * 3600;

    /**
     * The IM signature of an IM user for the IM app, issued now: its fields and their HMAC-SHA256 under the app's
     * secret key as JSON, zlib-compressed, Base64 with '*', '-', '_' for '+', '/', '='.
     */
    private String userSig(String identifier) throws GeneralSecurityException {
        long time = System.currentTimeMillis() / 1000;
        String content = "TLS.identifier:" + identifier + "\nTLS.sdkappid:" + str(store.im, "sdkAppId") + "\nTLS.time:" + time
                + "\nTLS.expire:" + SIG_EXPIRE + "\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(str(store.im, "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        JsonObject sig = new JsonObject();
        sig.addProperty("TLS.ver", "2.0");
        sig.addProperty("TLS.identifier", identifier);
        sig.addProperty("TLS.sdkappid", Long.parseLong(str(store.im, "sdkAppId")));
        sig.addProperty("TLS.expire", SIG_EXPIRE);
        sig.addProperty("TLS.time", time);
        sig.addProperty("TLS.sig", Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
        Deflater deflater = new Deflater();
        deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        deflater.end();
        return Base64.getEncoder().encodeToString(Arrays.copyOf(buffer, length)).replace('+', '*').replace('/', '-').replace('=', '_');
    }

    private static JsonObject pair(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    /** The institution the request names (InstId header), else the session's, else the first one. */
    private JsonObject institutionOf(StandIn.Call c) {
        JsonObject inst = store.institutions.get(c.header("InstId"));
        if (inst == null && c.session != null) {
            inst = store.institutions.get(c.session.instId);
        }
        return inst != null ? inst : store.institutions.values().iterator().next();
    }

    private Object appPages(StandIn.Call c) {
        JsonObject inst = institutionOf(c);
        JsonObject out = ok();
        JsonObject pages = inst.has("appPages") ? inst.getAsJsonObject("appPages") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        for (String list : new String[]{"items", "modules"}) {
            if (!out.has(list)) {
                out.add(list, new JsonArray());
            }
        }
        return out;
    }

    /**
     * Resource packages the app may download (web modules by ?module, skins by the Lan header): the
     * records of "webPackages" / "skinPackages" for all or the caller's institution, none unless seeded. A record
     * naming a file the build made ("file") is served from the object storage: its URL there and the file's MD5; a
     * background-music module's ("songs") archive is built and served from there too.
     */
    private Object packages(StandIn.Call c, String collection, String field, String wanted, String answerField) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject p : store.collection(collection).values()) {
            if ((wanted == null || wanted.equals(str(p, field))) && (str(p, "instId") == null || c.session != null && str(p, "instId").equals(c.session.instId))) {
                list.add(p.has("file") ? stored(collection, p) : p.has("songs") ? bgmModule(p) : p);
            }
        }
        JsonObject out = ok();
        // None: the list is left out, which the app reads as "no packages" (an empty one it waits on).
        if (list.size() > 0) {
            out.add(answerField, list);
        }
        return out;
    }

    private JsonObject stored(String collection, JsonObject record) throws Exception {
        File file = new File(str(record, "file"));
        byte[] data = Files.readAllBytes(file.toPath());
        JsonObject out = record.deepCopy();
        out.remove("file");
        out.addProperty("packageUrl", ObjectStorage.keep(store, collection + "/" + str(record, "id") + "/" + file.getName(), data, "application/vnd.android.package-archive"));
        out.addProperty("packageMD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));
        return out;
    }

    /**
     * A background-music module (a record with its "songs": songName, songNameEn, bgmType): its archive, built here once
     * per id and version and kept in the object storage, holds appBgmJson/appBgmJson.json, the song list the app reads,
     * each song's url that of a second of plain tone (WAV) kept beside it.
     */
    private JsonObject bgmModule(JsonObject record) throws Exception {
        String dir = "webPackages/" + str(record, "id") + "/";
        String key = dir + str(record, "module") + "-" + str(record, "version") + ".zip";
        if (!ObjectStorage.holds(store, key)) {
            byte[] pcm = new byte[32000];
            for (int i = 0; i < pcm.length / 2; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(16000, 16, 1, true, false), pcm.length / 2), AudioFileFormat.Type.WAVE, wav);
            JsonArray songList = new JsonArray();
            for (JsonElement e : record.getAsJsonArray("songs")) {
                JsonObject song = e.getAsJsonObject().deepCopy();
                song.addProperty("url", ObjectStorage.keep(store, dir + str(song, "bgmType") + ".wav", wav.toByteArray(), "audio/wav"));
                songList.add(song);
            }
            JsonObject json = new JsonObject();
            json.add("songList", songList);
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry("appBgmJson/appBgmJson.json"));
                zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            ObjectStorage.keep(store, key, zipped.toByteArray(), "application/zip");
        }
        JsonObject out = record.deepCopy();
        out.remove("songs");
        out.addProperty("moduleUrl", ObjectStorage.url(key));
        return out;
    }

    /**
     * A guide package (InstitutionUserService.queryPromptPackages, GuidePackageManager): the "promptPackages" record of
     * the key for all or the caller's institution (key, version, coreVersion, pages), none unless one is put there. Its
     * archive, built here once per id, key and version and kept in the object storage, holds one plain placeholder
     * picture n.png per page.
     */
    private Object promptPackage(StandIn.Call c) throws Exception {
        for (JsonObject p : store.collection("promptPackages").values()) {
            if (c.var("key").equals(str(p, "key")) && (str(p, "instId") == null || str(p, "instId").equals(c.session.instId))) {
                String key = "promptPackages/" + str(p, "id") + "/" + str(p, "key") + "-" + str(p, "version") + ".zip";
                if (!ObjectStorage.holds(store, key)) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                        for (int i = 1; i <= p.get("pages").getAsInt(); i++) {
                            BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = picture.createGraphics();
                            g.setColor(new Color(0xFFF3D9 - 0x101000 * i));
                            g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
                            g.dispose();
                            zip.putNextEntry(new ZipEntry(i + ".png"));
                            ImageIO.write(picture, "png", zip);
                            zip.closeEntry();
                        }
                    }
                    ObjectStorage.keep(store, key, zipped.toByteArray(), "application/zip");
                }
                JsonObject pkg = p.deepCopy();
                pkg.remove("pages");
                pkg.addProperty("packageUrl", ObjectStorage.url(key));
                JsonObject out = ok();
                out.add("packages", pkg);
                return out;
            }
        }
        return error(-2, "no guide package " + c.var("key"));
    }

    // --- log in / register ---

    private Object login(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("username"));
        if (user == null || !c.var("password").equals(str(user, "password"))) {
            return error(-2, "wrong username or password");
        }
        store.startValidity(user);
        if (store.isExpired(user)) {
            return error(-5104, "account expired on " + str(user, "endDate"));
        }
        return auth(store.login(user, str(user, "instId"), str(user, "role")), c);
    }

    /** AuthResponse: token, tokenType, registerType, user, courses, deviceGuid. */
    private JsonObject auth(Store.Session s, StandIn.Call c) {
        JsonObject out = ok();
        out.addProperty("token", s.token);
        boolean defaultPassword = s.user.has("needChangepwd") && s.user.get("needChangepwd").getAsBoolean();
        out.addProperty("tokenType", defaultPassword ? "ls_def_pwd" : "normal");
        out.addProperty("registerType", str(s.user, "registerType"));
        out.add("user", store.publicUser(s));
        out.add("courses", courses(s.user, s.role));
        out.addProperty("deviceGuid", c.header("DeviceUniqueId"));
        return out;
    }

    private Object register(StandIn.Call c) {
        JsonObject option = c.wrapped("RegisterOption");
        String username = str(option, "username");
        String password = str(option, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return error(-2, "username and password are required");
        }
        if (str(option, "repassword") != null && !password.equals(str(option, "repassword"))) {
            return error(-2, "the two passwords differ");
        }
        if (store.findUser(username) != null) {
            return error(-2, username + " is already registered");
        }
        boolean addedByStaff = c.session != null && !"groupMember".equals(c.session.role);
        JsonObject regCode = null;
        String regCodeText = str(option, "regCode");
        if (regCodeText != null && !regCodeText.isEmpty()) {
            regCode = regCode(store, regCodeText);
            if (regCode == null) {
                return error(-2, "unknown registration code");
            }
        }
        boolean byMobile = "mobile".equals(str(option, "registerType"));
        if (!addedByStaff && (byMobile || option.has("smsCode")) && !store.checkSmsCode(username, "register", str(option, "smsCode"), true)) {
            return error(-2, "wrong verification code");
        }
        JsonObject user = new JsonObject();
        for (String f : new String[]{"username", "password", "nickname", "nicknameNote", "remark", "registerType", "startDate", "endDate", "campusId"}) {
            if (option.has(f)) {
                user.add(f, option.get(f));
            }
        }
        if (byMobile) {
            user.addProperty("mobile", username);
        }
        // RegisterOption's gender is an int, 0 unless set.
        user.addProperty("gender", option.has("gender") ? option.get("gender").getAsString() : "0");
        user.addProperty("role", str(option, "role") != null ? str(option, "role") : "groupMember");
        String instId = addedByStaff ? c.session.instId : regCode != null ? str(regCode, "instId") : institutionOf(c).get("id").getAsString();
        user.addProperty("instId", instId);
        if (regCode != null) {
            JsonArray groups = new JsonArray();
            groups.add(str(regCode, "groupId"));
            user.add("groupIds", groups);
        }
        // Someone else chose the password: the new user is asked to change it at first login.
        user.addProperty("needChangepwd", addedByStaff);
        store.addUser(user);
        StandIn.log("registered " + username + " in " + instId + (addedByStaff ? " by " + str(c.session.user, "username") : ""));
        if (addedByStaff) {
            JsonObject out = ok();
            out.addProperty("registerType", str(user, "registerType"));
            out.add("user", store.publicUser(user));
            return out;
        }
        return auth(store.login(user, instId, str(user, "role")), c);
    }

    // --- SMS and passwords ---

    private Object sendSms(StandIn.Call c) {
        String phone = c.arg("phone");
        String type = c.arg("smsType");
        if (phone == null || type == null) {
            return error(-2, "phone and smsType are required");
        }
        JsonObject owner = store.findUser(phone);
        if ("register".equals(type) && owner != null) {
            return error(-2, phone + " is already registered");
        }
        if ("password".equals(type) && owner == null) {
            return error(-2, "no account uses " + phone);
        }
        if ("bind".equals(type)) {
            if (c.session == null) {
                return error(-1001, "invalid token");
            }
            if (owner == c.session.user) {
                return error(-2008, phone + " is already bound to this account");
            }
            if (owner != null) {
                return error(-2007, phone + " is bound to another account");
            }
        }
        store.newSmsCode(phone, type);
        return ok();
    }

    private Object setPasswordByMobile(StandIn.Call c) {
        String mobile = c.arg("mobile");
        JsonObject user = store.findUser(mobile);
        if (user == null) {
            return error(-2, "no account uses " + mobile);
        }
        if (!store.checkSmsCode(mobile, "password", c.arg("smsCode"), true)) {
            return error(-2, "wrong verification code");
        }
        return setPassword(user, c.arg("password"), false);
    }

    private Object changePassword(StandIn.Call c) {
        JsonObject user = c.session.user;
        String newPassword = c.arg("newPassword");
        String repeat = c.arg("repeatNewPassword");
        String old = c.arg("oldPassword");
        if (repeat != null && !repeat.equals(newPassword)) {
            return error(-2, "the two passwords differ");
        }
        boolean forced = user.has("needChangepwd") && user.get("needChangepwd").getAsBoolean();
        if (old == null ? !forced : !old.equals(str(user, "password"))) {
            return error(-2, "the old password is wrong");
        }
        return setPassword(user, newPassword, false);
    }

    private Object resetPassword(StandIn.Call c) {
        JsonObject user = store.findUser(c.arg("userId"));
        if (user == null || !store.belongsTo(user, c.session.instId)) {
            return error(-3100, "no such user in this institution");
        }
        if (!"groupAdmin".equals(c.session.role)) {
            return error(-2, "only a manager resets passwords");
        }
        return setPassword(user, c.arg("password"), true);
    }

    private Object setPassword(JsonObject user, String password, boolean mustChange) {
        if (password == null || password.isEmpty()) {
            return error(-2, "the password is empty");
        }
        user.addProperty("password", password);
        user.addProperty("needChangepwd", mustChange);
        return ok();
    }

    private Object bindMobile(StandIn.Call c) {
        String mobile = c.arg("mobile");
        JsonObject owner = store.findUser(mobile);
        if (owner != null && owner != c.session.user) {
            return error(-2007, mobile + " is bound to another account");
        }
        if (!store.checkSmsCode(mobile, "bind", c.arg("smsCode"), true)) {
            return error(-2, "wrong verification code");
        }
        c.session.user.addProperty("mobile", mobile);
        String password = c.arg("password");
        if (password != null && !password.isEmpty()) {
            c.session.user.addProperty("password", password);
        }
        return ok();
    }

    private Object updateUsername(StandIn.Call c) {
        String type = c.arg("type");
        String value = c.arg("value");
        JsonObject owner = store.findUser(value);
        if (value == null || value.isEmpty() || (owner != null && owner != c.session.user)) {
            return error(-2, value + " is already used");
        }
        if ("mobile".equals(type) && !store.checkSmsCode(value, "bind", c.arg("smsCode"), true)) {
            return error(-2, "wrong verification code");
        }
        c.session.user.addProperty("mobile".equals(type) ? "mobile" : "username", value);
        c.session.user.addProperty("registerType", type);
        String password = c.arg("password");
        if (password != null && !password.isEmpty()) {
            c.session.user.addProperty("password", password);
        }
        return auth(c.session, c);
    }

    // --- profile and role ---

    private Object myProfile(StandIn.Call c) throws GeneralSecurityException {
        Store.Session s = c.session;
        JsonObject out = ok();
        out.add("userProfile", store.publicUser(s));
        // The user's own IM signature, for the IM identity the store gives the user.
        if (str(s.user, "txImUserId") != null && store.im.has("secretKey")) {
            out.getAsJsonObject("userProfile").addProperty("usersig", userSig(str(s.user, "txImUserId")));
        }
        out.getAsJsonObject("userProfile").addProperty("hasTimeTable", hasLectures(s.userId()));
        for (String f : new String[]{"trialStart", "trialEnd", "location", "endDate"}) {
            if (s.user.has(f)) {
                out.add(f, s.user.get(f));
            }
        }
        out.add("courses", courses(s.user, s.role));
        out.add("schoolsAndCourses", campuses(s.user, s.role));
        return out;
    }

    /** Whether the user has a timetable: a lecture they teach or one of their class's (CourseApi's "lectures"). */
    private boolean hasLectures(String userId) {
        Set<String> groups = new HashSet<>();
        for (JsonObject m : store.collection("groupMembers").values()) {
            if (userId.equals(str(m, "userId"))) {
                groups.add(str(m, "groupId"));
            }
        }
        for (JsonObject lecture : store.collection("lectures").values()) {
            JsonElement teacher = lecture.get("teacher");
            if (groups.contains(str(lecture, "groupId"))
                    || teacher != null && teacher.isJsonObject() && userId.equals(str(teacher.getAsJsonObject(), "userId"))) {
                return true;
            }
        }
        return false;
    }

    private Object updateProfile(StandIn.Call c) {
        JsonObject fields = c.wrapped("UserProfile");
        for (String f : PROTECTED) {
            if (fields.has(f)) {
                return error(-2, f + " is not changed through the profile");
            }
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            c.session.user.add(e.getKey(), e.getValue());
        }
        return ok();
    }

    private Object setNickname(StandIn.Call c) {
        JsonObject argu = c.wrapped("NicknameArgu");
        JsonObject user = str(argu, "userId") == null ? c.session.user : store.findUser(str(argu, "userId"));
        if (user == null) {
            return error(-3100, "no such user");
        }
        for (String f : new String[]{"nickname", "nicknameNote", "remark"}) {
            if (argu.has(f) && !argu.get(f).isJsonNull()) {
                user.add(f, argu.get(f));
            }
        }
        JsonObject out = ok();
        out.add("user", store.publicUser(user));
        return out;
    }

    /** UserPhotoOption: the caller's uploaded picture becomes his avatar (picType photo) or his WeChat QR code (wx_tdc). */
    private Object setPhoto(StandIn.Call c) {
        JsonObject argu = c.wrapped("UserPhotoOption");
        String field = "photo".equals(str(argu, "picType")) ? "photourl" : "wx_tdc".equals(str(argu, "picType")) ? "wxTdc" : null;
        if (field == null || str(argu, "photoUrl") == null || (str(argu, "userId") != null && !str(argu, "userId").equals(c.session.userId()))) {
            return error(-2, "no picture of the caller's to set");
        }
        c.session.user.addProperty(field, str(argu, "photoUrl"));
        return ok();
    }

    private Object updateNickname(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("userId"));
        String nickname = c.arg("nickname");
        if (user == null || nickname == null) {
            return error(-3100, "no such user or no nickname");
        }
        user.addProperty("nickname", nickname);
        return ok();
    }

    private static final String[][] SWITCH_ROLES = {{"student", "groupMember"}, {"teacher", "groupTeacher"}, {"admin", "groupAdmin"}};

    /** An institution manager enters the app as student, teacher or manager (SChangeUserRole.role). */
    private Object switchRole(StandIn.Call c) {
        if (!"groupAdmin".equals(str(c.session.user, "role"))) {
            return error(-2, "only an institution manager switches roles");
        }
        String wanted = c.arg("role");
        for (String[] r : SWITCH_ROLES) {
            if (r[0].equals(wanted)) {
                return auth(store.login(c.session.user, c.session.instId, r[1]), c);
            }
        }
        return error(-2, "unknown role " + wanted);
    }

    private Object switchCourse(StandIn.Call c) {
        String instId = c.param("courseInstId");
        if (instId == null || !store.belongsTo(c.session.user, instId)) {
            return error(-2, "not a member of institution " + instId);
        }
        return auth(store.login(c.session.user, instId, c.session.role), c);
    }

    /** SSubject list: one course per institution the user belongs to. */
    private JsonArray courses(JsonObject user, String role) {
        JsonArray out = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("instIds")) {
            out.add(course(store.institutions.get(id.getAsString()), user, role));
        }
        return out;
    }

    private JsonObject course(JsonObject inst, JsonObject user, String role) {
        JsonObject s = new JsonObject();
        s.addProperty("courseName", str(inst, "courseName") != null ? str(inst, "courseName") : str(inst, "title"));
        s.addProperty("courseType", str(inst, "subject"));
        s.addProperty("title", str(inst, "title"));
        s.addProperty("role", role);
        s.addProperty("userId", str(user, "userId"));
        s.addProperty("instId", str(inst, "id"));
        s.addProperty("instLogoUrl", str(inst, "logoUrl"));
        s.addProperty("serverId", store.serverId);
        s.addProperty("domain", store.domain());
        return s;
    }

    /** SCampus list: the user's institutions, each with its course. */
    private JsonArray campuses(JsonObject user, String role) {
        JsonArray out = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("instIds")) {
            JsonObject inst = store.institutions.get(id.getAsString());
            JsonObject campus = new JsonObject();
            campus.addProperty("title", str(inst, "title"));
            campus.addProperty("desc", str(inst, "desc"));
            campus.addProperty("instCode", str(inst, "code"));
            campus.addProperty("instId", str(inst, "id"));
            campus.addProperty("instLogoUrl", str(inst, "logoUrl"));
            campus.addProperty("domain", store.domain());
            campus.addProperty("serverId", store.serverId);
            campus.addProperty("isMainSchool", str(inst, "parentId") == null);
            for (JsonObject u : store.usersOf(str(inst, "id"))) {
                if ("groupAdmin".equals(str(u, "role"))) {
                    campus.addProperty("adminUserName", str(u, "username"));
                    break;
                }
            }
            JsonArray list = new JsonArray();
            list.add(course(inst, user, role));
            campus.add("courses", list);
            out.add(campus);
        }
        return out;
    }

    /** SchoolCountResponse: per institution of ?instIds=a,b its staff, learners and classes (the campus picker's counts). */
    private Object coursesCount(StandIn.Call c) {
        JsonArray data = new JsonArray();
        for (String instId : String.valueOf(c.param("instIds")).split(",")) {
            if (!store.institutions.containsKey(instId)) {
                continue;
            }
            int staff = 0;
            int learners = 0;
            for (JsonObject u : store.usersOf(instId)) {
                if ("groupMember".equals(str(u, "role"))) {
                    learners++;
                } else {
                    staff++;
                }
            }
            int classes = 0;
            for (JsonObject g : store.collection("groups").values()) {
                if (instId.equals(str(g, "instId")) && "inst_class".equals(str(g, "groupType"))) {
                    classes++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("instId", instId);
            count.addProperty("employCount", String.valueOf(staff));
            count.addProperty("studentCount", String.valueOf(learners));
            count.addProperty("classCount", String.valueOf(classes));
            data.add(count);
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** GetUserResponse / UserInfoResponse: the user found by id, username or mobile. */
    private Object getUser(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("key"));
        if (user == null) {
            return error(-3100, "no such user: " + c.var("key"));
        }
        JsonObject out = ok();
        out.add("user", GroupApi.withValidity(store.publicUser(user)));
        JsonObject inst = store.institutions.get(str(user, "instId"));
        if (inst != null) {
            out.add("institution", inst.deepCopy());
            out.getAsJsonObject("institution").remove("appPages");
        }
        return out;
    }

    /** UserListResponse: the users of the caller's institution, from startPos to endPos. */
    private Object listUsers(StandIn.Call c) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : store.usersOf(c.session.instId)) {
            users.add(store.publicUser(user));
        }
        JsonObject out = ok();
        out.add("users", HomeworkApi.page(c, users));
        return out;
    }

    /** The user whose chat account (hxUsername) this is. */
    private Object getChatUser(StandIn.Call c) {
        JsonObject user = store.findChatUser(c.var("hxUsername"));
        if (user == null) {
            return error(-3100, "no such user: " + c.var("hxUsername"));
        }
        JsonObject out = ok();
        out.add("user", store.publicUser(user));
        return out;
    }

    /** ApplicantResponse: -3105 when the account is in the caller's institution, -3004 in another one, 0 when it is free. */
    private Object applicantStatus(StandIn.Call c) {
        JsonObject user = store.findUser(c.var("account"));
        if (user == null) {
            return ok();
        }
        return store.belongsTo(user, c.session.instId) ? error(-3105, c.var("account") + " is already in this institution")
                : error(-3004, c.var("account") + " belongs to another institution");
    }

    // --- class registration codes ---

    /** A new code for the class; the one it had expires. */
    private Object createRegCode(StandIn.Call c) {
        String groupId = c.arg("groupId");
        JsonObject existing = findRegCode(groupId);
        if (existing != null) {
            store.collection("regCode").remove(str(existing, "id"));
        }
        JsonObject code = new JsonObject();
        String text;
        do {
            text = store.randomDigits(6);
        } while (regCode(store, text) != null);
        code.addProperty("id", store.newId());
        code.addProperty("code", text);
        code.addProperty("instId", c.session.instId);
        code.addProperty("groupId", groupId);
        JsonObject server = new JsonObject();
        server.addProperty("id", store.serverId);
        code.add("server", server);
        store.collection("regCode").put(str(code, "id"), code);
        return regCodeAnswer(code);
    }

    private Object regCodeByGroup(StandIn.Call c) {
        JsonObject code = findRegCode(c.var("groupId"));
        if (code == null && store.collection("groups").get(c.var("groupId")) != null) {
            // A class with no code yet: the dialog shows none until its regenerate makes one.
            code = new JsonObject();
            code.addProperty("groupId", c.var("groupId"));
            code.addProperty("code", "");
        }
        return code == null ? error(-2, "no such class") : regCodeAnswer(code);
    }

    private Object regCodeByCode(StandIn.Call c) {
        JsonObject code = regCode(store, c.var("code"));
        return code == null ? error(-2, "unknown registration code") : regCodeAnswer(code);
    }

    /** The class registration code ("regCode": id, code, instId, groupId) whose code is the one given, or null. */
    static JsonObject regCode(Store store, String text) {
        for (JsonObject code : store.collection("regCode").values()) {
            if (text != null && text.equals(str(code, "code"))) {
                return code;
            }
        }
        return null;
    }

    private JsonObject findRegCode(String groupId) {
        for (JsonObject code : store.collection("regCode").values()) {
            if (groupId != null && groupId.equals(str(code, "groupId"))) {
                return code;
            }
        }
        return null;
    }

    private static JsonObject regCodeAnswer(JsonObject code) {
        JsonObject out = ok();
        out.add("regCode", code);
        return out;
    }

    /** ConversionService.convertDcp {DcpConversionArgu: originalList}: one result per original; having no converter, the stand-in hands each back as it came. */
    private Object convert(StandIn.Call c) {
        JsonElement list = c.wrapped("DcpConversionArgu").get("originalList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return error(-1, "nothing to convert");
        }
        JsonObject out = ok();
        out.add("resultList", list);
        return out;
    }
}
