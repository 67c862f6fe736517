package standin.sso;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.yoda.xxtea.XxteaCipher;
import com.meituan.android.yoda.xxtea.XxteaEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.awt.image.BufferedImage;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SSO sign-in server (a host that does not run here): a small HTTP server on
 * 127.0.0.1 that answers the SSO login API ("/sson/native/...", "/sson/login/...") from the accounts
 * it was given and the TGCs, ssoids, SMS codes and password keys it hands out itself, and the
 * verification API ("/yoda/v2/verify/info|page|check") of the verification server for the request
 * codes it hands out, checking the answers against the account's data (phone, pay password, payments) and the
 * codes it sent. Point the app at it with the settings "sso.server" and "yoda.server" = address().
 * SMS codes are "delivered" by keeping them: lastSmsCode(mobile) reads what a phone would receive.
 */
public class SsoStandInServer {
    public static final String TGC_COOKIE_NAME = "TGCN";
    private static final int TGC_EXPIRE_SECONDS = 7 * 24 * 3600;

    public static class Account {
        final long id;
        final String account;
        String password;
        final String mobile;
        final String loginName;

        Account(long id, String account, String password, String mobile, String loginName) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.mobile = mobile;
            this.loginName = loginName;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tgcs = new LinkedHashMap<>();
    private final Map<String, String> tgcLoginTypes = new LinkedHashMap<>();
    private final Map<String, String> ssoids = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> inbox = new LinkedHashMap<>();
    private final Map<String, Verification> verifications = new LinkedHashMap<>();
    private final Map<String, List<Integer>> verifyTypes = new LinkedHashMap<>();
    private final Map<String, List<Integer>> followUpTypes = new LinkedHashMap<>();
    private final Map<String, String> payPasswords = new LinkedHashMap<>();
    private final Map<String, List<String[]>> payments = new LinkedHashMap<>();
    private final Map<String, String> passwordKeys = new LinkedHashMap<>();
    private final Map<String, byte[]> facePhotos = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private boolean selectAccountLogin = false;
    private int h5Switch;
    /**
     * Sign-in state: MFA ways per account, wrong passwords in a row, captchas by device, reset
     * grants by device fingerprint, more-account, to-do and assisted-login tickets.
     */
    public static final int CAPTCHA_AFTER_WRONG = 2;
    static final int LOCK_AFTER_WRONG = 3;
    private final Map<String, List<String>> mfaWays = new LinkedHashMap<>();
    private final Map<String, Integer> wrongAttempts = new LinkedHashMap<>();
    private final java.util.Set<String> captchaPassed = new java.util.HashSet<>();
    /** SMS sends per phone; past smsSendsBeforeCaptcha each send needs a captcha the device passed (not in select-account mode). */
    private final Map<String, Integer> smsSends = new LinkedHashMap<>();
    private int smsSendsBeforeCaptcha = 3;
    private final java.util.Set<String> captchaPassedDevices = new java.util.HashSet<>();
    private final Map<String, String> loginCaptchas = new LinkedHashMap<>();
    private final Map<String, String> iamCaptchas = new LinkedHashMap<>();
    private final java.util.Set<String> expiredPasswords = new java.util.HashSet<>();
    private final Map<String, String> resetGrants = new LinkedHashMap<>();
    private final Map<String, String> moreAccountTickets = new LinkedHashMap<>();
    private final Map<String, String[]> todoTickets = new LinkedHashMap<>();
    private final java.util.Set<String> pendingTodos = new java.util.HashSet<>();
    private final Map<String, String> assistedTickets = new LinkedHashMap<>();
    private final java.util.Set<String> assistedApprovals = new java.util.HashSet<>();
    private final Map<String, String[]> identities = new LinkedHashMap<>();
    private HttpServer server;

    public synchronized SsoStandInServer addAccount(long id, String account, String password, String mobile, String loginName) {
        accounts.put(account, new Account(id, account, password, mobile, loginName));
        return this;
    }

    public synchronized SsoStandInServer setSelectAccountLogin(boolean enabled) {
        this.selectAccountLogin = enabled;
        return this;
    }

    /** The login's web-page degrade switch (native/switch/h5): 0 native login, 1 web login pages, 2 native without waiting. */
    public synchronized SsoStandInServer setH5Switch(int state) {
        this.h5Switch = state;
        return this;
    }

    /**
     * A TGC for the account, as a finished login leaves it.
     */
    public synchronized String issueTgc(String account) {
        String tgc = token("TGC-");
        tgcs.put(tgc, account);
        return tgc;
    }

    /**
     * A verification of the account in progress: the types it offers, the code sent to the phone,
     * the wrong answers so far and, once passed, the response code.
     */
    static class Verification {
        final String account;
        final List<Integer> types;
        String sentCode;
        String captcha;
        String[] payment;
        int paymentIndex = -1;
        int[] pattern;
        String responseCode;
        int wrongAnswers;
        boolean followUp;
        String faceActions;
        byte[] faceKey;
        byte[] faceIv;
        String faceSignature;

        Verification(String account, List<Integer> types) {
            this.account = account;
            this.types = types;
        }
    }

    /**
     * The verification types offered for the account, in order (by default SMS code, pay password
     * where the account has one, then the masked phone number to complete).
     */
    public synchronized SsoStandInServer setVerifyTypes(String account, Integer... types) {
        verifyTypes.put(account, new ArrayList<>(Arrays.asList(types)));
        return this;
    }

    /**
     * The verification types the server switches the account to after a wrong answer: the failed
     * request ends, and the error names a new request of these types (once a chain).
     */
    public synchronized SsoStandInServer setFollowUpTypes(String account, Integer... types) {
        followUpTypes.put(account, new ArrayList<>(Arrays.asList(types)));
        return this;
    }

    /**
     * A payment of the account (pay type "alipay" or "wechat", date, order number) that the
     * merchant-order step (97) asks about: the person types the last 4 digits of its number.
     */
    public synchronized SsoStandInServer addPayment(String account, String payType, String payDate, String payNo) {
        List<String[]> list = payments.get(account);
        if (list == null) {
            list = new ArrayList<>();
            payments.put(account, list);
        }
        list.add(new String[]{payType, payDate, payNo});
        return this;
    }

    /**
     * The second factors the account must pass after its password ("smsCode", "pwd", "face", or
     * "factorList" to offer the factors as a list): a right password then answers type "auth".
     */
    public synchronized SsoStandInServer setMfaWays(String account, String... ways) {
        mfaWays.put(account, new ArrayList<>(Arrays.asList(ways)));
        return this;
    }

    /** The account's password has expired: an SMS sign-in to it answers 20024 and grants a reset. */
    public synchronized SsoStandInServer setPasswordExpired(String account) {
        expiredPasswords.add(account);
        return this;
    }

    /** The account has a to-do to settle: a right password answers 200242 with the to-do page. */
    public synchronized SsoStandInServer setPendingTodo(String account) {
        pendingTodos.add(account);
        return this;
    }

    /** An associate confirmed the account's assisted sign-in. */
    public synchronized SsoStandInServer approveAssistedLogin(String account) {
        assistedApprovals.add(account);
        return this;
    }

    /** The real-name data the verification steps 89, 110 and 111 ask about. */
    public synchronized SsoStandInServer setIdentity(String account, String birthday, String idNumber, String bankName, String bankCard) {
        identities.put(account, new String[]{birthday, idNumber, bankName, bankCard});
        return this;
    }

    public synchronized String passwordOf(String account) {
        Account found = accounts.get(account);
        return found == null ? null : found.password;
    }

    /**
     * How many SMS codes a phone gets before each further send asks for the image captcha (20020);
     * none while select-account sign-in is on: its screen has no account to check a captcha for.
     */
    public synchronized SsoStandInServer setSmsSendsBeforeCaptcha(int sends) {
        this.smsSendsBeforeCaptcha = sends;
        return this;
    }

    /** The code drawn on the last sign-in captcha image shown to the device. */
    public synchronized String lastLoginCaptcha(String deviceId) {
        return loginCaptchas.get(deviceId);
    }

    public synchronized SsoStandInServer setPayPassword(String account, String payPassword) {
        payPasswords.put(account, payPassword);
        return this;
    }

    /**
     * A verification request for the account, as native/login/faceCode hands out.
     */
    public synchronized String issueVerification(String account) {
        String requestCode = token("RC-");
        List<Integer> types = verifyTypes.get(account);
        if (types == null) {
            types = new ArrayList<>();
            types.add(4);
            if (payPasswords.containsKey(account)) {
                types.add(18);
            }
            types.add(87);
        }
        verifications.put(requestCode, new Verification(account, types));
        return requestCode;
    }

    public synchronized boolean isTgcValid(String tgc) {
        return tgc != null && tgcs.containsKey(tgc);
    }

    /**
     * The account an ssoid was given to, or null.
     */
    public synchronized String accountOfSsoid(String ssoid) {
        return ssoids.get(ssoid);
    }

    public synchronized String lastSmsCode(String mobile) {
        return inbox.get(mobile);
    }

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        inbox.put(mobile, code);
        return code;
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/yoda/s3/upload")) {
            serveUpload(exchange);
            return;
        }
        if (path.equals("/sson/web/login") && "GET".equals(exchange.getRequestMethod())) {
            serveLoginPage(exchange);
            return;
        }
        JsonObject body = readBody(exchange);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestMethod(), path, body, query);
        }
        byte[] bytes;
        int status;
        if (answer == null) {
            status = 404;
            bytes = ("{\"code\":404,\"msg\":\"no such endpoint: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object answer(String method, String path, JsonObject body, Map<String, String> query) {
        String api = path.startsWith("/sson/") ? path.substring("/sson/".length()) : path;
        switch (api) {
            case "native/mobile/system/config": {
                JsonObject data = new JsonObject();
                data.addProperty("enableSelectAccountLogin", selectAccountLogin);
                return result(200, "", data);
            }
            case "native/switch/h5": {
                JsonObject data = new JsonObject();
                data.addProperty("switch", h5Switch);
                data.addProperty("loginUrl", "http://" + address() + "/sson/web/login");
                data.addProperty("secondLoginUrl", "http://" + address() + "/sson/web/login");
                return result(200, "", data);
            }
            case "native/third/auth/channel": {
                JsonObject data = new JsonObject();
                data.addProperty("loginChannel", "sso");
                data.addProperty("url", "");
                data.addProperty("forgetPasswordChannel", "SSO");
                data.addProperty("passport", str(body, "ticket"));
                return result(200, "", data);
            }
            case "native/login/checkMobile": {
                Account account = accounts.get(str(body, "account"));
                if (account != null && needsCaptcha(account.account)) {
                    return result(20020, "请输入图形验证码", null);
                }
                if (account == null || !account.mobile.equals(mobile(body))) {
                    if (account != null) {
                        wrongAttempts.put(account.account, attempts(account.account) + 1);
                    }
                    return result(20025, "账号与手机号不匹配", null);
                }
                return result(200, "", null);
            }
            case "native/login/captcha": {
                JsonObject context = body != null && body.has("context") && body.get("context").isJsonObject()
                        ? body.getAsJsonObject("context") : null;
                String code = String.format("%04d", random.nextInt(10000));
                loginCaptchas.put(String.valueOf(str(context, "deviceId")), code);
                JsonObject data = new JsonObject();
                data.addProperty("captcha", Base64.getEncoder().encodeToString(captchaImage(code)));
                return result(200, "", data);
            }
            case "native/login/captcha/check": {
                String code = loginCaptchas.get(String.valueOf(query.get("deviceId")));
                if (code == null || !code.equals(query.get("captcha"))) {
                    return result(121019, "验证码错误，请重新输入", null);
                }
                loginCaptchas.remove(query.get("deviceId"));
                captchaPassedDevices.add(query.get("deviceId"));
                if (query.get("account") != null) {
                    captchaPassed.add(query.get("account"));
                }
                return result(200, "", null);
            }
            case "/iam/pass/captcha": {
                String captchaId = String.valueOf(query.get("deviceId"));
                String code = String.format("%04d", random.nextInt(10000));
                iamCaptchas.put(captchaId, code);
                JsonObject data = new JsonObject();
                data.addProperty("captchaId", captchaId);
                data.addProperty("captcha", Base64.getEncoder().encodeToString(captchaImage(code)));
                return iamResult(data);
            }
            case "/iam/pass/captcha/verify": {
                String code = iamCaptchas.remove(String.valueOf(str(body, "captchaId")));
                if (code == null || !code.equals(str(body, "captcha"))) {
                    return iamError(1000, "验证码错误");
                }
                // The app asks for the IAM captcha with its device id as the captcha id.
                captchaPassedDevices.add(str(body, "captchaId"));
                return iamResult(null);
            }
            case "/iam/pass/actions/reset": {
                String granted = resetGrants.get(String.valueOf(str(body, "fingerprint")));
                Account account = accounts.get(str(body, "account") != null ? str(body, "account") : granted);
                if (account == null || !account.account.equals(granted)) {
                    return iamError(300001, "请先验证手机号");
                }
                String password = str(body, "newPassword");
                if (password == null || password.isEmpty() || !password.equals(str(body, "verifyCode"))) {
                    return iamError(300010, "两次输入的密码不一致");
                }
                account.password = password;
                expiredPasswords.remove(account.account);
                resetGrants.remove(str(body, "fingerprint"));
                return iamResult(null);
            }
            case "native/oauth/getAccessToken": {
                String[] ticket = todoTickets.get(str(body, "lt"));
                if (ticket == null || !ticket[0].equals(str(body, "st"))) {
                    return result(20102, "票据无效", null);
                }
                todoTickets.remove(str(body, "lt"));
                return login(accounts.get(ticket[1]), "AccountPwd");
            }
            case "associateassisted/ticket": {
                Account account = accounts.get(str(body, "triggerCode"));
                if (account == null) {
                    return result(20001, "账号不存在", null);
                }
                String ticket = token("AAT-");
                assistedTickets.put(ticket, account.account);
                JsonObject data = new JsonObject();
                data.addProperty("ticket", ticket);
                data.addProperty("status", assistedApprovals.contains(account.account) ? 1 : 0);
                data.addProperty("url", "http://" + address() + "/sson/web/assist?ticket=" + ticket);
                return result(200, "", data);
            }
            case "native/login/auth/associateAssisted": {
                String account = assistedTickets.remove(String.valueOf(str(body, "ticket")));
                if (account == null || !assistedApprovals.remove(account)) {
                    return result(20011, "协助登录未确认", null);
                }
                return login(accounts.get(account), "AssociateAssisted");
            }
            case "native/mobile/account/list": {
                // The select-account screen sends the more-account ticket as "mobile".
                String mobile = moreAccountTickets.get(str(body, "mobile"));
                if (mobile == null) {
                    return result(20102, "票据已过期", null);
                }
                JsonArray list = new JsonArray();
                for (Account account : accountsOfMobile(mobile)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("account", account.account);
                    item.addProperty("name", account.loginName);
                    item.addProperty("loginChannel", "sso");
                    list.add(item);
                }
                return result(200, "", list);
            }
            case "native/mobile/select/account/login": {
                // The chosen account comes as "mobile", the more-account ticket as "openId".
                String mobile = moreAccountTickets.get(str(body, "openId"));
                Account account = accounts.get(str(body, "mobile"));
                if (mobile == null || account == null || !account.mobile.equals(mobile)) {
                    return result(20022, "账号不属于该手机号", null);
                }
                moreAccountTickets.remove(str(body, "openId"));
                return login(account, "SmsCode");
            }
            case "login/getEncryptionKey": {
                String keyId = token("KEY-");
                String secret = token("").substring(0, 16);
                passwordKeys.put(keyId, secret);
                JsonObject data = new JsonObject();
                data.addProperty("encryptionKey", keyId);
                data.addProperty("encryptionSecret", secret);
                data.addProperty("passwordMode", 1);
                return result(200, "", data);
            }
            case "native/mfa/login/pwd":
            case "native/login/auth/pwd": {
                Account account = accounts.get(str(body, "account"));
                String password = str(body, "password");
                String secret = passwordKeys.remove(str(body, "captcha"));
                if (secret != null) {
                    password = decrypt(password, secret);
                }
                return passwordLogin(account, password);
            }
            case "web/login": {
                // The web sign-in page's form (serveLoginPage): the password as typed.
                return passwordLogin(accounts.get(str(body, "account")), str(body, "password"));
            }
            case "native/login/sendSmsCode":
            case "native/mobile/sendSmsCode":
            case "native/send/smsCode":
            case "native/mobile/sendVoice": {
                String mobile = mobile(body);
                if (accountsOfMobile(mobile).isEmpty()) {
                    return result(20025, "手机号未绑定账号", null);
                }
                JsonObject context = body.has("context") && body.get("context").isJsonObject()
                        ? body.getAsJsonObject("context") : null;
                int sends = smsSends.containsKey(mobile) ? smsSends.get(mobile) : 0;
                if (!selectAccountLogin && sends >= smsSendsBeforeCaptcha && !captchaPassedDevices.remove(String.valueOf(str(context, "deviceId")))) {
                    return result(20020, "请输入图形验证码", null);
                }
                smsSends.put(mobile, sends + 1);
                smsCodes.put(mobile, sendCode(mobile));
                JsonObject data = new JsonObject();
                data.addProperty("mobile", mobile);
                data.addProperty("interCode", str(body, "interCode"));
                return result(200, "", data);
            }
            case "native/mobile/smscode/login": {
                String mobile = mobile(body);
                String expected = smsCodes.get(mobile);
                if (expected == null || !expected.equals(str(body, "smsCode"))) {
                    return result(20011, "验证码错误", null);
                }
                smsCodes.remove(mobile);
                List<Account> bound = accountsOfMobile(mobile);
                if (bound.size() > 1) {
                    String ticket = token("MAT-");
                    moreAccountTickets.put(ticket, mobile);
                    JsonObject more = new JsonObject();
                    more.addProperty("mobile", mobile);
                    more.addProperty("interCode", str(body, "interCode") != null ? str(body, "interCode") : "86");
                    more.addProperty("moreAccountTicket", ticket);
                    JsonObject data = new JsonObject();
                    data.addProperty("type", "moreAccount");
                    data.add("nativeMoreAccount", more);
                    return result(200, "", data);
                }
                if (expiredPasswords.contains(bound.get(0).account)) {
                    JsonObject context = body.has("context") && body.get("context").isJsonObject() ? body.getAsJsonObject("context") : null;
                    resetGrants.put(fingerprint(context), bound.get(0).account);
                    return result(20024, "密码已过期，请重置密码", null);
                }
                return login(bound.get(0), "SmsCode");
            }
            case "native/login/auth/smsCode":
            case "native/mfa/login/smsCode":
            case "native/trusted/device/auth/smsCode": {
                String mobile = mobile(body);
                if (!smsCodes.containsKey(mobile) && str(body, "interCode") != null && str(body, "interCode").contains("-")) {
                    // The SMS screen sends the account as "mobile" and "86-<phone>" as "interCode".
                    String interCode = str(body, "interCode");
                    mobile = interCode.substring(interCode.indexOf('-') + 1);
                }
                String code = str(body, "smsCode");
                String expected = smsCodes.get(mobile);
                if (expected == null || !expected.equals(code)) {
                    return result(20011, "验证码错误", null);
                }
                smsCodes.remove(mobile);
                Account account = accounts.get(str(body, "account") != null ? str(body, "account") : str(body, "mobile"));
                if (account == null || !mobile.equals(account.mobile)) {
                    List<Account> bound = accountsOfMobile(mobile);
                    account = bound.get(0);
                }
                return login(account, "SmsCode");
            }
            case "native/login/faceCode": {
                Account account = accounts.get(str(body, "account"));
                if (account == null) {
                    return result(20020, "账号不存在", null);
                }
                String requestCode = issueVerification(account.account);
                JsonObject data = new JsonObject();
                data.addProperty("requestCode", requestCode);
                return result(200, "", data);
            }
            case "/yoda/v2/verify/info": {
                Verification verification = verifications.get(str(body, "requestCode"));
                if (verification == null) {
                    return yodaError(121000, "验证请求不存在");
                }
                String mobile = accounts.get(verification.account).mobile;
                JsonObject data = new JsonObject();
                data.add("types", gson.toJsonTree(verification.types));
                data.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                data.addProperty("mobileInterCode", "86");
                return yodaResult(data);
            }
            case "/yoda/v2/verify/page": {
                Verification verification = verifications.get(str(body, "requestCode"));
                if (verification == null) {
                    return yodaError(121000, "验证请求不存在");
                }
                String mobile = accounts.get(verification.account).mobile;
                String masked = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
                JsonObject data = new JsonObject();
                JsonObject prompt = new JsonObject();
                prompt.addProperty("mobile", masked);
                int type = num(body, "type");
                if (type == 100) {
                    String name = accounts.get(verification.account).loginName;
                    prompt.addProperty("name", "*" + name.substring(1));
                    prompt.addProperty("message", "请补全账号实名的姓名");
                }
                if (type == 4 || type == 40) {
                    String typed = str(body, "mobile");
                    if (typed != null && !typed.isEmpty() && !typed.equals(mobile)) {
                        return yodaError(121050, "手机号与账号不匹配");
                    }
                    verification.sentCode = sendCode(mobile);
                    data.addProperty("mobile", masked);
                    data.addProperty("mobileInterCode", "86");
                }
                String[] identity = identities.get(verification.account);
                if (type == 110 || type == 111) {
                    String name = accounts.get(verification.account).loginName;
                    JsonObject card = new JsonObject();
                    card.addProperty("name", "*" + name.substring(1));
                    if (type == 111 && identity != null) {
                        card.addProperty("bankName", identity[2]);
                        card.addProperty("bankCard", identity[3].substring(0, identity[3].length() - 6) + "******");
                    }
                    data.add("prompt", card);
                    return yodaResult(data);
                }
                if (type == 109) {
                    return yodaResult(facePrompt(str(body, "requestCode"), verification, data));
                }
                if (type == 103) {
                    return yodaResult(nineDiagram(verification, data));
                }
                if (type == 130) {
                    return yodaResult(tapPoints(verification, data));
                }
                if (type == 97) {
                    List<String[]> list = payments.get(verification.account);
                    if (list == null || list.isEmpty() || verification.paymentIndex + 1 >= list.size()) {
                        return yodaError(121000, "没有可用于验证的订单");
                    }
                    verification.paymentIndex++;
                    verification.payment = list.get(verification.paymentIndex);
                    String payNo = verification.payment[2];
                    JsonObject order = new JsonObject();
                    order.addProperty("paytype", verification.payment[0]);
                    order.addProperty("paydate", verification.payment[1]);
                    order.addProperty("payno", payNo.substring(0, payNo.length() - 4) + "****");
                    order.addProperty("remaincount", list.size() - 1 - verification.paymentIndex);
                    data.add("prompt", order);
                    return yodaResult(data);
                }
                data.addProperty("prompt", prompt.toString());
                return yodaResult(data);
            }
            case "/yoda/v2/verify/image": {
                Verification verification = verifications.get(str(body, "requestCode"));
                if (verification == null) {
                    return yodaError(121000, "验证请求不存在");
                }
                verification.captcha = String.format("%04d", random.nextInt(10000));
                JsonObject data = new JsonObject();
                data.addProperty("image", Base64.getEncoder().encodeToString(captchaImage(verification.captcha)));
                data.addProperty("name", "请输入图中的数字");
                return yodaResult(data);
            }
            case "/yoda/v2/verify/check": {
                Verification verification = verifications.get(str(body, "requestCode"));
                if (verification == null) {
                    return yodaError(121000, "验证请求不存在");
                }
                int type = num(body, "type");
                Account account = accounts.get(verification.account);
                String expected;
                String answer;
                int wrongCode = 121001;
                switch (type) {
                    case 1:
                        expected = verification.captcha;
                        answer = str(body, "captchacode");
                        verification.captcha = null;
                        wrongCode = 121020;
                        break;
                    case 4:
                        expected = verification.sentCode;
                        answer = str(body, "smscode");
                        break;
                    case 40:
                        expected = verification.sentCode;
                        answer = str(body, "voicecode");
                        break;
                    case 18:
                        expected = payPasswords.get(account.account);
                        answer = str(body, "payhash");
                        break;
                    case 87:
                        expected = account.mobile;
                        answer = str(body, "filledMobile");
                        break;
                    case 100:
                        expected = account.loginName;
                        answer = str(body, "filledName");
                        break;
                    case 89:
                        expected = identities.containsKey(account.account) ? identities.get(account.account)[0] : null;
                        answer = str(body, "birthday");
                        break;
                    case 110:
                    case 111: {
                        String[] identity = identities.get(account.account);
                        String number = identity == null ? null : identity[type == 110 ? 1 : 3];
                        expected = number == null ? null : number.substring(number.length() - 6);
                        answer = str(body, type == 110 ? "identity" : "bankCardNumber");
                        break;
                    }
                    case 103:
                        expected = verification.pattern == null ? null : Arrays.toString(verification.pattern);
                        answer = passedInOrder(traceCells(str(body, "trajectory"), str(body, "requestCode")), verification.pattern)
                                ? expected : "wrong order";
                        break;
                    case 130:
                        expected = verification.pattern == null ? null : Arrays.toString(verification.pattern);
                        answer = tappedCells(str(body, "behavior"), str(body, "requestCode"));
                        break;
                    case 109:
                        expected = verification.faceActions;
                        answer = facePhotosKept(str(body, "faceFiles"), str(body, "requestCode"), expected)
                                ? str(body, "livenessAction") : "photos missing";
                        break;
                    case 97:
                        expected = verification.payment == null ? null
                                : verification.payment[2].substring(verification.payment[2].length() - 4);
                        answer = str(body, "payOrderId");
                        break;
                    default:
                        return yodaError(121000, "不支持的验证方式");
                }
                if (!verification.types.contains(type) || expected == null || !expected.equals(answer)) {
                    List<Integer> followUp = followUpTypes.get(verification.account);
                    if (followUp != null && !verification.followUp) {
                        verifications.remove(str(body, "requestCode"));
                        String next = token("RC-");
                        Verification nextVerification = new Verification(verification.account, new ArrayList<>(followUp));
                        nextVerification.followUp = true;
                        verifications.put(next, nextVerification);
                        JsonObject switched = yodaError(wrongCode, "验证未通过，请换一种方式验证");
                        switched.getAsJsonObject("error").addProperty("requestCode", next);
                        return switched;
                    }
                    if (++verification.wrongAnswers >= 3) {
                        verifications.remove(str(body, "requestCode"));
                        return yodaError(121036, "验证次数过多，请稍后再试");
                    }
                    return yodaError(wrongCode, "验证未通过，请重试");
                }
                verification.responseCode = token("RESP-");
                JsonObject data = new JsonObject();
                data.addProperty("response_code", verification.responseCode);
                return yodaResult(data);
            }
            case "native/login/auth/faceVerify":
            case "native/trusted/device/auth/faceVerify": {
                String requestCode = str(body, "requestCode");
                Verification verification = requestCode == null ? null : verifications.get(requestCode);
                if (verification == null || verification.responseCode == null || !verification.responseCode.equals(str(body, "responseCode"))
                        || !verification.account.equals(str(body, "account"))) {
                    return result(20011, "验证未通过", null);
                }
                verifications.remove(requestCode);
                return login(accounts.get(verification.account), "Face");
            }
            case "native/oauth/tgcLogin":
            case "native/oauth/mfa/tgcLogin": {
                String tgc = str(body, "tgc");
                Account account = tgc == null ? null : accounts.get(tgcs.get(tgc));
                if (account == null) {
                    return result(20102, "tgc已过期", null);
                }
                JsonObject data = new JsonObject();
                String ssoid = token("SSOID-");
                ssoids.put(ssoid, account.account);
                data.addProperty("type", "login");
                data.addProperty("ssoid", ssoid);
                data.addProperty("tgc", tgc);
                data.addProperty("account", account.account);
                data.addProperty("firstLoginType", tgcLoginTypes.containsKey(tgc) ? tgcLoginTypes.get(tgc) : "Tgc");
                return result(200, "", data);
            }
            case "native/oauth/mobile/account/list": {
                Account current = accounts.get(tgcs.get(str(body, "tgc")));
                if (current == null) {
                    return result(20102, "tgc已过期", null);
                }
                JsonArray list = new JsonArray();
                for (Account account : accountsOfMobile(current.mobile)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", account.id);
                    item.addProperty("account", account.account);
                    item.addProperty("loginName", account.loginName);
                    item.addProperty("mobile", account.mobile);
                    item.addProperty("currentAccount", account == current ? 1 : 0);
                    list.add(item);
                }
                return result(200, "", list);
            }
            case "native/oauth/mobile/switch/account/login": {
                String tgc = str(body, "tgc");
                Account current = accounts.get(tgcs.get(tgc));
                if (current == null) {
                    return result(20102, "tgc已过期", null);
                }
                for (Account account : accountsOfMobile(current.mobile)) {
                    if (String.valueOf(account.id).equals(str(body, "ssoId"))) {
                        tgcs.remove(tgc);
                        return login(account, "SwitchAccount");
                    }
                }
                return result(20030, "账号不属于当前用户", null);
            }
            case "native/oauth/tgcLogout": {
                JsonElement list = body == null ? null : body.get("tgcList");
                int removed = 0;
                if (list != null && list.isJsonArray()) {
                    for (JsonElement tgc : list.getAsJsonArray()) {
                        if (tgcs.remove(tgc.getAsString()) != null) {
                            removed++;
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("removed", removed);
                return result(200, "", data);
            }
            default:
                return null;
        }
    }

    private JsonObject login(Account account, String firstLoginType) {
        String tgc = issueTgc(account.account);
        tgcLoginTypes.put(tgc, firstLoginType);
        String ssoid = token("SSOID-");
        ssoids.put(ssoid, account.account);
        JsonObject data = new JsonObject();
        data.addProperty("type", "pass");
        data.addProperty("ssoid", ssoid);
        data.addProperty("ssoIdExpireTime", System.currentTimeMillis() + TGC_EXPIRE_SECONDS * 1000L);
        data.addProperty("tgc", tgc);
        data.addProperty("tgcCookieName", TGC_COOKIE_NAME);
        data.addProperty("tgcCookieExpireTime", TGC_EXPIRE_SECONDS);
        data.addProperty("account", account.account);
        data.addProperty("firstLoginType", firstLoginType);
        return result(200, "", data);
    }

    private int attempts(String account) {
        Integer wrong = wrongAttempts.get(account);
        return wrong == null ? 0 : wrong;
    }

    /** After CAPTCHA_AFTER_WRONG failed attempts each further attempt needs a passed captcha first. */
    private boolean needsCaptcha(String account) {
        return attempts(account) >= CAPTCHA_AFTER_WRONG && !captchaPassed.remove(account);
    }

    /**
     * A password sign-in: locked after LOCK_AFTER_WRONG wrong passwords in a row, a captcha asked
     * for (20034) once CAPTCHA_AFTER_WRONG are wrong, the second factors (type "auth") or the
     * to-do (200242) the account still has, else the sign-in.
     */
    private JsonObject passwordLogin(Account account, String password) {
        if (account == null) {
            return result(20001, "账号或密码错误", null);
        }
        if (attempts(account.account) >= LOCK_AFTER_WRONG) {
            return lock();
        }
        if (needsCaptcha(account.account)) {
            return result(20034, "请输入图形验证码", null);
        }
        if (password == null || !account.password.equals(password)) {
            wrongAttempts.put(account.account, attempts(account.account) + 1);
            return attempts(account.account) >= LOCK_AFTER_WRONG ? lock() : result(20001, "账号或密码错误", null);
        }
        wrongAttempts.remove(account.account);
        List<String> ways = mfaWays.get(account.account);
        if (ways != null) {
            JsonObject data = new JsonObject();
            data.addProperty("type", "auth");
            data.addProperty("account", account.account);
            data.add("authWay", gson.toJsonTree(ways));
            data.addProperty("mobile", account.mobile);
            data.addProperty("interCode", "86");
            JsonArray factors = new JsonArray();
            for (String way : ways) {
                JsonObject factor = new JsonObject();
                factor.addProperty("code", way);
                factor.addProperty("name", way);
                factors.add(factor);
            }
            data.add("factorList", factors);
            return result(200, "", data);
        }
        if (pendingTodos.remove(account.account)) {
            String lt = token("LT-");
            String st = token("ST-");
            todoTickets.put(lt, new String[]{st, account.account});
            JsonObject data = new JsonObject();
            // A link under the IAM pages, which the login screen opens with its base URL.
            data.addProperty("todoCheckUrl", "pass/todo/check?lt=" + lt + "&st=" + st);
            return result(200242, "请先处理待办事项", data);
        }
        return login(account, "AccountPwd");
    }

    /** The device's fingerprint as the IAM requests carry it: md5 of device id, brand and model. */
    private static String fingerprint(JsonObject context) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest((str(context, "deviceId")
                    + str(context, "deviceType") + str(context, "deviceName")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static JsonObject lock() {
        JsonObject data = new JsonObject();
        data.addProperty("type", "lock");
        return result(200, "密码连续输错，账号已锁定", data);
    }

    private static JsonObject iamResult(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 200);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    private static JsonObject iamError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.addProperty("status", 400);
        result.add("error", error);
        return result;
    }

    private List<Account> accountsOfMobile(String mobile) {
        List<Account> list = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                list.add(account);
            }
        }
        return list;
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /**
     * An answer of the verification server: status 1 with its data.
     */
    private static JsonObject yodaResult(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.add("data", data);
        return result;
    }

    /**
     * The face step's liveness prompt: two actions to perform (1 blink, 2 open the mouth, 3 turn the
     * head, 4 raise the head) and, XXTEA-encrypted with the request code, the storage the photos go
     * to (an S3-style form upload to this server, with a signature issued for the request) and the
     * AES key and IV they are encrypted with.
     */
    private JsonObject facePrompt(String requestCode, Verification verification, JsonObject data) {
        int first = 1 + random.nextInt(4);
        int second = 1 + (first + random.nextInt(3)) % 4;
        verification.faceActions = first + "," + second;
        verification.faceKey = new byte[16];
        verification.faceIv = new byte[16];
        random.nextBytes(verification.faceKey);
        random.nextBytes(verification.faceIv);
        verification.faceSignature = token("SIG-");
        JsonObject s3 = new JsonObject();
        s3.addProperty("url", "http://" + address() + "/yoda/s3/upload");
        s3.addProperty("dir", "face/" + requestCode + "/");
        s3.addProperty("accessid", "yoda-face");
        s3.addProperty("policy", Base64.getEncoder().encodeToString(("{\"bucket\":\"yoda-face\",\"prefix\":\"face/"
                + requestCode + "/\"}").getBytes(StandardCharsets.UTF_8)));
        s3.addProperty("signature", verification.faceSignature);
        JsonObject keys = new JsonObject();
        keys.addProperty("key", Base64.getEncoder().encodeToString(verification.faceKey));
        keys.addProperty("iv", Base64.getEncoder().encodeToString(verification.faceIv));
        JsonObject prompt = new JsonObject();
        prompt.addProperty("specified", 1);
        prompt.addProperty("livenessAction", verification.faceActions);
        prompt.addProperty("returnImage", 1);
        prompt.addProperty("s3", XxteaEncoder.encrypt(s3.toString(), requestCode));
        prompt.addProperty("imageSecretKey", XxteaEncoder.encrypt(keys.toString(), requestCode));
        data.add("prompt", prompt);
        return data;
    }

    /** Whether a JPEG photo was uploaded under each of the keys, one per action asked. */
    private boolean facePhotosKept(String files, String requestCode, String actions) {
        if (files == null || files.isEmpty() || actions == null) {
            return false;
        }
        String[] keys = files.split(",");
        if (keys.length != actions.split(",").length) {
            return false;
        }
        for (String key : keys) {
            byte[] photo = facePhotos.get(key);
            if (!key.startsWith("face/" + requestCode + "/") || photo == null || photo.length < 2
                    || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
                return false;
            }
        }
        return true;
    }

    /**
     * The web sign-in page the degrade switch points the login at: account and password posted to
     * "web/login"; a sign-in is handed to the app through its JsToNative bridge (loginSuccess with
     * the answer), anything else shown on the page.
     */
    private void serveLoginPage(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>登录</title></head><body>"
                + "<form id=\"login\" action=\"/sson/web/login\">"
                + "<input name=\"account\" placeholder=\"账号\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form><p id=\"msg\"></p><script>"
                + "document.getElementById('login').onsubmit = function (e) {"
                + " e.preventDefault(); var form = e.target; JsToNative.showProgress('');"
                + " fetch(form.getAttribute('action'), {method: 'POST', body: JSON.stringify({"
                + "account: form.account.value, password: form.password.value})})"
                + " .then(function (r) { return r.text(); }).then(function (text) {"
                + " JsToNative.hideProgress(); var answer = JSON.parse(text);"
                + " if (answer.code == 200 && answer.data && answer.data.ssoid) { JsToNative.loginSuccess(text); }"
                + " else { document.getElementById('msg').textContent = answer.msg || '登录失败'; } });"
                + "};</script></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The photo storage: an S3-style multipart form POST ("key", "signature", then the file). The
     * photo is kept, decrypted with the AES key of the request its key names, when the signature is
     * the one issued for that request; 204 then, 403 otherwise.
     */
    private void serveUpload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        int status = 403;
        if (contentType != null && contentType.contains("boundary=")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            Map<String, byte[]> parts = new LinkedHashMap<>();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameStart = part.indexOf("name=\"");
                if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                    continue;
                }
                String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
                String value = part.substring(headerEnd + 4, part.length() - 2);
                parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
            String[] path = key.split("/");
            synchronized (this) {
                Verification verification = path.length == 3 ? verifications.get(path[1]) : null;
                if (verification != null && verification.faceKey != null && parts.containsKey("file")
                        && verification.faceSignature.equals(new String(parts.get("signature"), StandardCharsets.UTF_8))) {
                    try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(verification.faceKey, "AES"),
                                new javax.crypto.spec.IvParameterSpec(verification.faceIv));
                        facePhotos.put(key, cipher.doFinal(parts.get("file")));
                        status = 204;
                    } catch (Exception e) {
                        status = 400;
                    }
                }
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /**
     * An answer of the verification server: status 0 with its error.
     */
    private static JsonObject yodaError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.add("error", error);
        return result;
    }

    /** The last captcha shown for an account's verification: what a person would read off the image. */
    public synchronized String lastCaptcha(String requestCode) {
        Verification verification = verifications.get(requestCode);
        return verification == null ? null : verification.captcha;
    }

    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static final int[] CELL_COLORS = {
            0xE53935, 0xFB8C00, 0xFDD835, 0x43A047, 0x00ACC1, 0x1E88E5, 0x5E35B1, 0xD81B60, 0x6D4C41};
    private static final int GRID_SIZE = 300;

    /**
     * The cells (0-8, row by row) of the last nine-diagram or tap-the-points round shown: what a
     * person would slide over or tap, in order.
     */
    public synchronized int[] lastPattern(String requestCode) {
        Verification verification = verifications.get(requestCode);
        return verification == null ? null : verification.pattern;
    }

    /**
     * A nine-diagram puzzle (type 103): a 3x3 grid of coloured cells, sent cut into three
     * horizontal strips in shuffled order with the order that restores it, and a tip picture of the
     * three cells to slide over, in order.
     */
    private JsonObject nineDiagram(Verification verification, JsonObject data) {
        List<Integer> slots = new ArrayList<>();
        String[] images = gridPuzzle(verification, slots);
        JsonObject prompt = new JsonObject();
        JsonArray imageList = new JsonArray();
        imageList.add(images[0]);
        imageList.add(images[1]);
        prompt.add("images", imageList);
        JsonArray captions = new JsonArray();
        captions.add("请依次滑过");
        captions.add("三个色块");
        prompt.add("captions", captions);
        prompt.add("transformation", transformation(slots));
        data.add("prompt", prompt);
        return data;
    }

    /**
     * A tap-the-points round (type 130): the same grid, cut the same way, with a caption picture of
     * the three cells to tap, in order.
     */
    private JsonObject tapPoints(Verification verification, JsonObject data) {
        List<Integer> slots = new ArrayList<>();
        String[] images = gridPuzzle(verification, slots);
        JsonObject prompt = new JsonObject();
        prompt.addProperty("type", 1);
        JsonArray items = new JsonArray();
        items.add(images[0]);
        items.add(images[1]);
        prompt.add("items", items);
        prompt.add("hint", transformation(slots));
        prompt.addProperty("message", "请依次点击下图中的色块");
        prompt.addProperty("cn", 3);
        data.add("prompt", prompt);
        return data;
    }

    /**
     * Picks the three cells of the verification and draws the grid (Base64 PNG, strips shuffled
     * into the slots it adds) and the picture of the three cells in order.
     */
    private String[] gridPuzzle(Verification verification, List<Integer> slots) {
        List<Integer> cells = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
        java.util.Collections.shuffle(cells, random);
        verification.pattern = new int[]{cells.get(0), cells.get(1), cells.get(2)};
        slots.addAll(Arrays.asList(1, 2, 3));
        java.util.Collections.shuffle(slots, random);
        int strip = GRID_SIZE / 3;
        BufferedImage scrambled = new BufferedImage(GRID_SIZE, GRID_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < GRID_SIZE; x++) {
            for (int y = 0; y < GRID_SIZE; y++) {
                int sourceRow = slots.get(y / strip) - 1;
                scrambled.setRGB(x, y, CELL_COLORS[sourceRow * 3 + x / strip]);
            }
        }
        BufferedImage tip = new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 30; y++) {
                tip.setRGB(x, y, x % 30 < 26 ? CELL_COLORS[verification.pattern[x / 30]] : 0xFFFFFF);
            }
        }
        return new String[]{Base64.getEncoder().encodeToString(png(scrambled)), Base64.getEncoder().encodeToString(png(tip))};
    }

    /** [1 (horizontal strips), 3, the 1-based slot each sent strip goes to]. */
    private static JsonArray transformation(List<Integer> slots) {
        JsonArray transformation = new JsonArray();
        transformation.add(1);
        transformation.add(3);
        for (int slot : slots) {
            transformation.add(slot);
        }
        return transformation;
    }

    /**
     * The cells (as "[a, b, c]") the taps of a tap-the-points round landed on, in order, from the
     * taps the page encrypted with the request code; null when they cannot be read.
     */
    private static String tappedCells(String behavior, String requestCode) {
        if (behavior == null || requestCode == null) {
            return null;
        }
        try {
            JsonObject round = new JsonParser().parse(XxteaCipher.decrypt(behavior, requestCode)).getAsJsonObject();
            JsonArray size = round.getAsJsonArray("viewSize");
            float width = size.get(0).getAsFloat();
            float height = size.get(1).getAsFloat();
            List<Integer> tapped = new ArrayList<>();
            for (JsonElement row : round.getAsJsonArray("touchPoints")) {
                float x = row.getAsJsonArray().get(0).getAsFloat();
                float y = row.getAsJsonArray().get(1).getAsFloat();
                tapped.add(x < 0 || y < 0 || x >= width || y >= height ? -1 : (int) (y * 3 / height) * 3 + (int) (x * 3 / width));
            }
            return tapped.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the cells passed over hold the pattern's cells in its order (others may lie between). */
    private static boolean passedInOrder(List<Integer> passed, int[] pattern) {
        if (passed == null || pattern == null) {
            return false;
        }
        int next = 0;
        for (int cell : passed) {
            if (next < pattern.length && cell == pattern[next]) {
                next++;
            }
        }
        return next == pattern.length;
    }

    /**
     * The cells a nine-diagram gesture passed over, in order, from the trajectory the page encrypted
     * with the request code; null when it cannot be read.
     */
    private static List<Integer> traceCells(String trajectory, String requestCode) {
        if (trajectory == null || requestCode == null) {
            return null;
        }
        try {
            JsonObject gesture = new JsonParser().parse(XxteaCipher.decrypt(trajectory, requestCode)).getAsJsonObject();
            JsonArray size = gesture.getAsJsonArray("viewSize");
            float width = size.get(0).getAsFloat();
            float height = size.get(1).getAsFloat();
            List<Integer> passed = new ArrayList<>();
            for (JsonElement row : gesture.getAsJsonArray("trajectory")) {
                float x = row.getAsJsonArray().get(1).getAsFloat();
                float y = row.getAsJsonArray().get(2).getAsFloat();
                if (x < 0 || y < 0 || x >= width || y >= height) {
                    continue;
                }
                int cell = (int) (y * 3 / height) * 3 + (int) (x * 3 / width);
                if (passed.isEmpty() || passed.get(passed.size() - 1) != cell) {
                    passed.add(cell);
                }
            }
            return passed;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** A PNG of the code's digits, each drawn from a 3x5 grid of blocks. */
    private static byte[] captchaImage(String code) {
        int block = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * block, 7 * block, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) == '1') {
                    int left = (1 + i * 4 + cell % 3) * block;
                    int top = (1 + cell / 3) * block;
                    for (int x = left; x < left + block; x++) {
                        for (int y = top; y < top + block; y++) {
                            image.setRGB(x, y, 0x1F6FE0);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static int num(JsonObject body, String name) {
        String value = str(body, name);
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String token(String prefix) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String decrypt(String base64, String secret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The phone number of the request, without the "86-" country code the forms put in front.
     */
    private static String mobile(JsonObject body) {
        String mobile = str(body, "mobile");
        return mobile == null ? null : mobile.substring(mobile.indexOf('-') + 1);
    }

    private static String str(JsonObject body, String name) {
        if (body == null || !body.has(name) || body.get(name).isJsonNull()) {
            return null;
        }
        return body.get(name).getAsString();
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return null;
        }
        JsonElement element = new JsonParser().parse(text);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
