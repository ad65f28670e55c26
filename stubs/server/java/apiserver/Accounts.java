package apiserver;

import static apiserver.ApiServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * Accounts and sessions: register with a verify code, log in, change and reset the password,
 * bind a mobile, third-party bindings, the profile and its avatar. Verify codes are "sent" by
 * keeping them here; lastCode tells what the SMS would have said.
 */
public class Accounts {

    public static final int SESSION_INVALID = 9702;
    public static final int USER_EXISTS = 9707;
    public static final int OLD_PASSWORD_WRONG = 9713;
    public static final int MOBILE_EXISTS = 9716;
    public static final int MOBILE_NOT_REGISTERED = 9717;
    public static final int CODE_EXPIRED = 9724;
    public static final int USERNAME_TAKEN = 9736;
    public static final int PASSWORD_ILLEGAL = 9739;
    public static final int CODE_WRONG = 9802;
    public static final int LOGIN_FAILED = 9704;

    /** One user of the server. */
    public static class Account {
        public final long id;
        public final String username;
        public String password;
        public String mobile;
        public String realName = "";
        public String sex = "1";
        public String headImage = "";
        public final Map<String, String> sns = new ConcurrentHashMap<>();

        Account(long id, String username, String password, String mobile) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.mobile = mobile;
        }
    }

    private final Routes routes;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, Account> bySid = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    Accounts(Routes routes) {
        this.routes = routes;
        add("demo", "demo123", "13800000000");
        routes.add("/common/send_vcode", r -> {
            String mobile = r.get("mobile");
            boolean registered = byMobile(mobile) != null;
            if ("2".equals(r.opt("use", "")) && registered) throw new ApiServer.ApiError(MOBILE_EXISTS, "mobile exists");
            if ("1".equals(r.opt("use", "")) && !registered) throw new ApiServer.ApiError(MOBILE_NOT_REGISTERED, "mobile not registered");
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return ok();
        });
        routes.add("/common/verify_code", r -> {
            checkCode(r.get("mobile"), r.get("verify_code"), false);
            return ok();
        });
        routes.add("/common/username_exist", r -> ok("exist", byName.containsKey(r.get("username"))));
        routes.add("/common/basemobiregist", r -> {
            String username = r.get("username");
            String mobile = r.get("mobile");
            if (byName.containsKey(username)) throw new ApiServer.ApiError(USERNAME_TAKEN, "username taken");
            if (byMobile(mobile) != null) throw new ApiServer.ApiError(MOBILE_EXISTS, "mobile exists");
            String password = password(r.get("password"));
            checkCode(mobile, r.get("verify_code"), true);
            return profile(login(add(username, password, mobile)));
        });
        routes.add("/common/baselogin", r -> {
            Account account = byName.get(r.get("username"));
            if (account == null) account = byMobile(r.get("username"));
            if (account == null || !account.password.equals(password(r.get("password")))) {
                throw new ApiServer.ApiError(LOGIN_FAILED, "用户名或密码错误");
            }
            return profile(login(account));
        });
        routes.add("/common/basechange_pwd", r -> {
            Account account = session(r);
            if (!account.password.equals(password(r.get("old_pwd")))) throw new ApiServer.ApiError(OLD_PASSWORD_WRONG, "old password wrong");
            account.password = password(r.get("new_pwd"));
            return ok();
        });
        routes.add("/findpwd/basemobile", r -> {
            Account account = byMobile(r.get("mobile"));
            if (account == null) throw new ApiServer.ApiError(MOBILE_NOT_REGISTERED, "mobile not registered");
            String password = password(r.get("password"));
            checkCode(account.mobile, r.get("verify_code"), true);
            account.password = password;
            return ok();
        });
        routes.add("/common/updateBindMobile", r -> {
            Account account = session(r);
            String mobile = r.get("mobile");
            Account owner = byMobile(mobile);
            if (owner != null && owner != account) throw new ApiServer.ApiError(MOBILE_EXISTS, "mobile exists");
            checkCode(mobile, r.get("verify_code"), true);
            account.mobile = mobile;
            return ok();
        });
        routes.add("/tpconn/thirdOperation", r -> {
            String key = r.get("domain") + ":" + r.get("domain_uid");
            for (Account account : byName.values()) {
                if (key.equals(account.sns.get(r.get("domain")))) return profile(login(account));
            }
            throw new ApiServer.ApiError(LOGIN_FAILED, "no account bound to this " + r.get("domain") + " user");
        });
        routes.add("/tpconn/bindThird", r -> {
            session(r).sns.put(r.get("domain"), r.get("domain") + ":" + r.get("domain_uid"));
            return ok();
        });
        routes.add("/tpconn/unbindThird", r -> {
            session(r).sns.remove(r.get("domain"));
            return ok();
        });
        routes.add("/tpconn/allBindInfo", r -> ok("obj", session(r).sns.keySet()));
        routes.add("/sns/get_user_info", r -> ok("obj", userInfo(session(r))));
        routes.add("/sns/get_user_headimage", r -> {
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("headImage2", session(r).headImage);
            return ok("obj", obj);
        });
        routes.add("/sns/updatesnscustomer", r -> {
            Account account = session(r);
            account.sex = r.opt("sex", account.sex);
            account.realName = r.opt("realname", account.realName);
            return "\"ok\"";
        });
        routes.add("/sns/upload_headimage", r -> {
            Account account = session(r);
            if (r.file == null || r.file.length == 0) throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "missing file");
            String name = "avatar/" + account.id + "_" + System.nanoTime() + ".jpg";
            routes.server.routes().files(name, r.file);
            account.headImage = "http://localhost:" + routes.server.port() + "/files/" + name;
            return ok("headImage", account.headImage);
        });
    }

    /** The verify code last sent to this mobile, as the SMS would tell the user. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The account of a session id, or a refusal that the session is over. */
    public Account session(ApiServer.Request r) throws ApiServer.ApiError {
        Account account = bySid.get(r.opt("sid", ""));
        if (account == null) throw new ApiServer.ApiError(SESSION_INVALID, "session invalid, please log in");
        return account;
    }

    public Account account(String username) {
        return byName.get(username);
    }

    public Account add(String username, String password, String mobile) {
        Account account = new Account(ids.incrementAndGet(), username, password, mobile);
        byName.put(username, account);
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : byName.values()) {
            if (mobile.equals(account.mobile)) return account;
        }
        return null;
    }

    private void checkCode(String mobile, String code, boolean consume) throws ApiServer.ApiError {
        String sent = codes.get(mobile);
        if (sent == null) throw new ApiServer.ApiError(CODE_EXPIRED, "verify code expired");
        if (!sent.equals(code)) throw new ApiServer.ApiError(CODE_WRONG, "verify code wrong");
        if (consume) codes.remove(mobile);
    }

    /** Passwords arrive Base64-encoded; letters, digits and a few signs, 6 to 16 of them. */
    private static String password(String encoded) throws ApiServer.ApiError {
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiServer.ApiError(PASSWORD_ILLEGAL, "password not encoded");
        }
        if (!password.matches("[A-Za-z0-9_.@!#$%^&*-]{6,16}")) throw new ApiServer.ApiError(PASSWORD_ILLEGAL, "password illegal");
        return password;
    }

    private String login(Account account) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        bySid.put(sid, account);
        return sid;
    }

    private Map<String, Object> profile(String sid) {
        Account account = bySid.get(sid);
        Map<String, Object> answer = ok("sid", sid, "userId", account.id, "user_id", String.valueOf(account.id),
                "user_name", account.username, "userName", account.username, "mobile_number", account.mobile,
                "binding_mobile", account.mobile, "real_name", account.realName, "head_img", account.headImage);
        return answer;
    }

    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("user_id", String.valueOf(account.id));
        obj.put("user_name", account.username);
        obj.put("mobile_number", account.mobile);
        obj.put("binding_mobile", account.mobile);
        obj.put("real_name", account.realName);
        obj.put("sex", account.sex);
        obj.put("headimg", account.headImage);
        return obj;
    }
}
