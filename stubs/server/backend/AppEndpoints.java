/*
 * Backend stand-in: the endpoints of the main app part: spm account login and user data, the
 * post-login loads, privacy user config, banners, home contents, parts-home counts, message box,
 * sign-in coins, logout log, error reports and registration (uniportal and MSR), and the web pages
 * that the data names (/web/page/NAME, and the app's own pages /icarechat/app/NAME/... or NAME.html, from
 * app_pages.json). Codes sent are printed in the log.
 * Reference data: stubs/server/data/app_*.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Collectors;

final class AppEndpoints {
    static final String USER_CONFIG = "app_user_config";
    static final String OUTBOX = "app_outbox";
    static final String HIDDEN = "app_hidden";
    static final String ERRORS = "app_error_report";
    private static final Random RANDOM = new Random();

    private AppEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("/api/spm/servicec/account/login/v1", AppEndpoints::login);
        routes.add("/api/spm/servicec/account/query/v1", req -> withUser(req, AppEndpoints::userInfo));
        routes.add("/spm/internal/icaremobileForServiceC/user/logout/log", AppEndpoints::logout);
        routes.add("/api/member/basicinfo/query/v1", req -> withUser(req, AppEndpoints::basicInfo));
        routes.add("/api/member/sign/create/v1", req -> withUser(req, AppEndpoints::sign));
        routes.add("/api/configitem/findConfigItemOnlyByFuncKey", AppEndpoints::configItems);
        routes.add("/api/common/hotline/query/v1", AppEndpoints::hotline);
        routes.add("/api/sr/queryPermissionForGroup/v1", req -> withUser(req, a -> {
            JsonObject flags = new JsonObject();
            flags.addProperty("groupPermissionFlag", Store.str(a, "groupPermissionFlag"));
            flags.addProperty("allPermissionFlag", Store.str(a, "allPermissionFlag"));
            return Envelope.ok(flags);
        }));
        routes.add("/msrApi/composer/member/queryOpenFlag", req -> Envelope.ok(filter("app_member_switch",
                row -> Store.str(row, "sourceObjCode").equals(req.param("sourceObjCode")))));
        routes.add("/manage/userconfig/selectbyid", req -> Envelope.ok(Store.first(USER_CONFIG,
                row -> Store.str(row, "userID").equals(req.param("requestParam")))));
        routes.add("/manage/userconfig/insert", AppEndpoints::insertUserConfig);
        routes.add("/manage/bannerservice/selectList", req -> {
            JsonObject p = obj(req, "requestParam");
            return Envelope.ok(local(req, filter("app_banners", row -> Store.str(row, "bannerType").equals(Store.str(p, "bannerType"))
                    && Store.str(row, "bannerCountry").equals(Store.str(p, "bannerCountry")))));
        });
        routes.add("/api/mobileService/findPubContents", req -> Envelope.ok(filter("app_contents",
                row -> !hidden(AccountEndpoints.uid(req.param("requestParam")), "content", Store.str(row, "id")))));
        routes.add("/api/mobileService/deleteContent", req -> hide(AccountEndpoints.uid(req.param("appUserId")), "content", req.param("contentId")));
        routes.add("/api/spm/servicec/rma/serviceCHome/query/v1", req -> withUser(req, a -> PartsEndpoints.home(req)));
        routes.add("/api/messageBox/query/v1", req -> withUser(req, a -> srMessages(a, req)));
        routes.add("/base/resource/findsrnolastmsg", AppEndpoints::lastChatMessages);
        routes.add("/base/resource/delMsg", req -> withUser(req, a -> hide(Store.str(a, "uid"), "chat", req.param("srNumber"))));
        routes.add("/manage/errorlogreport/saveSysErrorReport", req -> {
            Store.insert(ERRORS, obj(req, "requestParam"));
            return Envelope.ok(true);
        });
        routes.add("/uniportal/verify/sendcode", req -> send(req.param("verifySendAccount"), null));
        // the stand-in makes the code; createMsrUser checks it
        routes.add("/msrApi/composer/verificationCode/send", req -> send(req.param("phoneNumber", req.param("emailAddress")), null));
        routes.add("/uniportal/account/fetch", req -> Envelope.ok(Store.select(AccountEndpoints.ACCOUNTS,
                row -> matches(row, req.param("fetchType"), req.param("fetchAccount"))).stream()
                .map(row -> Store.str(row, "uid")).collect(Collectors.toList())));
        routes.add("/uniportal/account/create", AppEndpoints::createUniportal);
        routes.add("/msrApi/composer/userInfo/validate", AppEndpoints::validateUser);
        routes.add("/api/common/user/create/v2", AppEndpoints::createMsrUser);
        routes.add("/api/common/contact/queryContactInfo/v2", req -> Envelope.ok(filter("app_contacts", c -> req.param("phone") != null
                ? req.param("phone").equals(Store.str(c, "mobile")) : Store.str(c, "email").equalsIgnoreCase(req.param("email"))
                && Store.str(c, "customerId").equals(req.param("customerId", Store.str(c, "customerId")))).stream().findFirst().orElse(null)));
        routes.add("/api/common/customer/query/v2", AppEndpoints::customers);
        routes.add("/msrApi/composer/emailSuffix/query", AppEndpoints::emailSuffixes);
        routes.add("/web/page/*", req -> page(req, req.path.substring("/web/page/".length())));
        // the app's pages of its server (terms, privacy, robot, EOS, eService, footprints), named by their folder or
        // file under /icarechat/app/: eService/index.html, privacy/privacy.html, registration.html
        routes.add("/icarechat/app/*", req -> page(req, req.path.substring("/icarechat/app/".length()).split("/")[0].replace(".html", "")));
    }

    interface UserHandler {
        Object handle(JsonObject account) throws Exception;
    }

    /** The caller's account: by session header or field, else by the user id or name it sends. */
    static JsonObject me(Request req) {
        String session = req.header("sessionID") != null ? req.header("sessionID") : req.param("sessionID");
        JsonObject account = session == null ? null : AccountEndpoints.bySession(session);
        for (String key : new String[] {"userID", "userId", "userName"}) {
            if (account == null) {
                account = AccountEndpoints.find(req.header(key) != null ? req.header(key) : req.param(key));
            }
        }
        return account;
    }

    private static Object withUser(Request req, UserHandler handler) throws Exception {
        JsonObject account = me(req);
        return account == null ? Envelope.fail("E_INVALID_USER", "unknown user") : handler.handle(account);
    }

    private static JsonObject obj(Request req, String name) {
        JsonElement element = req.json().get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static List<JsonObject> filter(String data, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : Store.data(data).getAsJsonArray()) {
            if (test.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Copies of the rows whose values naming a path of this server ("/...") become full addresses. */
    private static List<JsonObject> local(Request req, List<JsonObject> rows) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (String key : row.keySet()) {
                if (Store.str(row, key).startsWith("/")) {
                    copy.addProperty(key, "http://" + req.header("Host") + Store.str(row, key));
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Object login(Request req) {
        JsonObject account = AccountEndpoints.find(req.param("userName"));
        if (account == null) {
            return Envelope.fail("E_INVALID_USER", "no such account: " + req.param("userName"));
        }
        account.addProperty("lastLoginDate", Store.str(account, "loginDate"));
        account.addProperty("loginDate", now());
        String session = AccountEndpoints.openSession(account);
        JsonObject vo = new JsonObject();
        vo.addProperty("userName", Store.str(account, "uid"));
        vo.addProperty("userID", Store.str(account, "id"));
        vo.addProperty("duty", Store.str(account, "duty").isEmpty() ? "0" : Store.str(account, "duty"));
        vo.addProperty("countryCode", Store.str(account, "country"));
        vo.addProperty("countryName", Store.str(account, "countryName"));
        vo.addProperty("language", req.param("language", Store.str(account, "language")));
        vo.addProperty("respID", Store.str(account, "id"));
        vo.addProperty("respApplID", req.param("sourceCode", ""));
        vo.addProperty("sessionID", session);
        vo.addProperty("spmSessionID", session);
        vo.addProperty("isSensitiveFlag", "N");
        return Envelope.ok(vo);
    }

    private static Object userInfo(JsonObject a) {
        JsonObject vo = new JsonObject();
        for (String key : new String[] {"firstName", "lastName", "roleLevel", "needApproveFlag", "smartBoxFlag", "lastLoginDate",
                "parentContactName", "parentCellphoneNumber", "servicerankflag", "locationsetrankflag", "interceptFlag"}) {
            vo.addProperty(key, Store.str(a, key));
        }
        vo.addProperty("userName", Store.str(a, "name"));
        vo.addProperty("userID", Store.str(a, "id"));
        vo.addProperty("custtomerId", Store.str(a, "customerId"));
        vo.addProperty("cellphoneNumber", Store.str(a, "phone"));
        vo.addProperty("relPartyId", Store.str(a, "contactId"));
        vo.addProperty("contactPartyId", Store.str(a, "contactId"));
        vo.addProperty("sonCount", String.valueOf(Store.select(AccountEndpoints.ACCOUNTS,
                row -> PartsEndpoints.mainAccounts(row).contains(Store.str(a, "uid"))).size()));
        return Envelope.ok(vo);
    }

    private static Object logout(Request req) {
        JsonObject account = AccountEndpoints.find(req.param("userID"));
        if (account != null) {
            Store.delete(AccountEndpoints.SESSIONS, row -> Store.str(row, "uid").equals(Store.str(account, "uid")));
        }
        return Envelope.ok(account != null);
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static Object basicInfo(JsonObject a) {
        JsonObject vo = new JsonObject();
        vo.addProperty("userName", Store.str(a, "uid"));
        vo.addProperty("contactName", Store.str(a, "name"));
        vo.addProperty("customerName", Store.str(a, "customerName"));
        vo.addProperty("partynumber", Store.str(a, "customerId"));
        vo.addProperty("robotFlag", Store.str(a, "robotFlag"));
        vo.addProperty("icurrency", String.valueOf(MineEndpoints.coins(Store.str(a, "uid"))));
        vo.addProperty("sign", today().equals(Store.str(a, "signDate")) ? "Y" : "N");
        return Envelope.ok(vo);
    }

    /** One sign-in a day: 5 coins, and the run of days grows while no day is missed. */
    private static Object sign(JsonObject a) {
        synchronized (a) {
            if (today().equals(Store.str(a, "signDate"))) {
                return Envelope.fail("E_SIGNED", "already signed in today");
            }
            String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L));
            int days = yesterday.equals(Store.str(a, "signDate")) && a.has("signDays") ? a.get("signDays").getAsInt() + 1 : 1;
            a.addProperty("signDate", today());
            a.addProperty("signDays", days);
            MineEndpoints.credit(Store.str(a, "uid"), "SIGN", 5, null, "ISUPPORT_APP");
            JsonObject vo = new JsonObject();
            vo.addProperty("addIcurrency", "5");
            vo.addProperty("signDays", String.valueOf(days));
            return Envelope.ok(vo);
        }
    }

    private static Object configItems(Request req) {
        JsonObject p = obj(req, "requestParam");
        return Envelope.ok(local(req, filter("app_config_items", row -> Store.str(row, "functionKey").equals(Store.str(p, "functionKey"))
                && (Store.str(row, "country").isEmpty() || Store.str(row, "country").equals(Store.str(p, "country"))))));
    }

    private static Object hotline(Request req) {
        List<JsonObject> lines = filter("app_hotlines", row -> Store.str(row, "module").equals(req.param("module"))
                && Store.str(row, "countryCode").equals(req.param("countryCode")));
        if ("v1".equals(req.param("version"))) {
            JsonObject vo = new JsonObject();
            vo.addProperty("phoneNumber", lines.isEmpty() ? "" : Store.str(lines.get(0), "hotLine"));
            return Envelope.ok(vo);
        }
        return Envelope.ok(lines);
    }

    private static Object insertUserConfig(Request req) {
        JsonObject p = obj(req, "requestParam");
        if (AccountEndpoints.find(Store.str(p, "userID")) == null) {
            return Envelope.fail("E_INVALID_USER", "unknown user");
        }
        Store.delete(USER_CONFIG, row -> Store.str(row, "userID").equals(Store.str(p, "userID")));
        p.addProperty("createiongDate", now());
        Store.insert(USER_CONFIG, p);
        return Envelope.ok("1");
    }

    private static boolean hidden(String user, String kind, String key) {
        return Store.first(HIDDEN, row -> Store.str(row, "user").equals(user) && Store.str(row, "kind").equals(kind)
                && Store.str(row, "key").equals(key)) != null;
    }

    private static Object hide(String user, String kind, String key) {
        if (user == null || key == null) {
            return Envelope.fail("E_PARAM", "user and key needed");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user", user);
        row.addProperty("kind", kind);
        row.addProperty("key", key);
        row.addProperty("time", System.currentTimeMillis());
        Store.insert(HIDDEN, row);
        return Envelope.ok(null);
    }

    /** SRs of the user that have notes, newest first, one page. */
    private static Object srMessages(JsonObject a, Request req) {
        List<JsonObject> srs = Store.select(MsrEndpoints.SR, row -> Store.str(row, "userName").equalsIgnoreCase(Store.str(a, "uid"))
                && row.has("noteList") && row.getAsJsonArray("noteList").size() > 0);
        JsonObject page = new JsonObject();
        page.addProperty("curPage", req.param("curPage", "1"));
        page.addProperty("pageSize", req.param("pageSize", "10"));
        page.addProperty("totalRows", String.valueOf(srs.size()));
        JsonObject vo = new JsonObject();
        vo.add("pageVO", page);
        vo.add("result", Routes.GSON.toJsonTree(Envelope.page(srs, req.intParam("curPage", 1), req.intParam("pageSize", 10))));
        return Envelope.ok(vo);
    }

    /** Per SR of the user's chats: the last message and how many agent messages followed the user's last one. */
    private static Object lastChatMessages(Request req) {
        String user = AccountEndpoints.uid(req.param("userId", ""));
        String business = req.param("srBusiness", "");
        List<JsonObject> answer = new ArrayList<>();
        Store.select(LiveChatEndpoints.CALLS, row -> AccountEndpoints.uid(Store.str(row, "userId")).equals(user)
                && (business.isEmpty() || Store.str(row, "srBusiness").equals(business)))
                .stream().map(row -> Store.str(row, "srNumber")).distinct().filter(sr -> !hidden(user, "chat", sr)).forEach(sr -> {
                    List<JsonObject> msgs = Store.select(LiveChatEndpoints.MESSAGES, m -> Store.str(m, "srNumber").equals(sr));
                    if (!msgs.isEmpty()) {
                        int unread = 0;
                        for (JsonObject m : msgs) {
                            unread = AccountEndpoints.uid(Store.str(m, "msgUserId")).equals(user) ? 0 : unread + 1;
                        }
                        JsonObject last = msgs.get(msgs.size() - 1);
                        JsonObject item = new JsonObject();
                        item.addProperty("srno", sr);
                        item.addProperty("lastMsgContent", Store.str(last, "msgContent"));
                        item.addProperty("custUnReadNum", unread);
                        item.addProperty("strCreationDate", Store.str(last, "msgTimeStr"));
                        answer.add(item);
                    }
                });
        return Envelope.ok(answer);
    }

    /** Keeps a code sent to a phone or e-mail (the outbox stands in for SMS and mail); makes one when the app sends none. */
    static Object send(String to, String code) {
        if (to == null || to.isEmpty()) {
            return Envelope.fail("E_PARAM", "no phone or e-mail");
        }
        JsonObject row = new JsonObject();
        row.addProperty("to", to);
        row.addProperty("code", code != null ? code : String.format("%06d", RANDOM.nextInt(1000000)));
        Store.insert(OUTBOX, row);
        System.out.println("backend: verification code for " + to + ": " + Store.str(row, "code"));
        return Envelope.ok(null);
    }

    /** Whether the code is the last one sent to the phone or e-mail. */
    static boolean codeSent(String to, String code) {
        List<JsonObject> sent = Store.select(OUTBOX, row -> Store.str(row, "to").equals(to));
        return !sent.isEmpty() && Store.str(sent.get(sent.size() - 1), "code").equals(code);
    }

    /** The account's customer in the reference data (customerId, customerAccount, customerName), else an empty row. */
    static JsonObject customer(JsonObject account) {
        List<JsonObject> found = filter("app_customers", row -> Store.str(row, "customerId").equals(Store.str(account, "customerId")));
        return found.isEmpty() ? new JsonObject() : found.get(0);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static boolean matches(JsonObject account, String type, String value) {
        return "email".equals(type) ? Store.str(account, "email").equalsIgnoreCase(value)
                : !digits(value).isEmpty() && (digits(Store.str(account, "countryCode") + Store.str(account, "phone")).equals(digits(value))
                || Store.str(account, "phone").equals(value));
    }

    private static Object createUniportal(Request req) {
        String type = req.param("accountType", "phone");
        String name = req.param("phoneNumber", "");
        String to = "email".equals(type) ? name : req.param("countryCode", "") + name;
        if (!codeSent(to, req.param("smsCode"))) {
            return Envelope.fail("E_CODE", "wrong verification code");
        }
        JsonObject account = new JsonObject();
        account.addProperty("uid", name);
        account.addProperty("email".equals(type) ? "email" : "phone", name);
        account.addProperty("countryCode", digits(req.param("countryCode")));
        account.addProperty("password", req.param("password", ""));
        account.addProperty("userType", "CUSTOMER");
        account.addProperty("duty", "0");
        return AccountEndpoints.create(account) == null ? Envelope.fail("E_EXISTS", "the account exists") : Envelope.ok(null);
    }

    private static Object validateUser(Request req) {
        JsonObject account = AccountEndpoints.find(req.param("userName"));
        JsonObject vo = new JsonObject();
        boolean registered = account != null && !"0".equals(Store.str(account, "duty")) && !Store.str(account, "duty").isEmpty();
        vo.addProperty("status", registered ? "Y" : "N");
        vo.addProperty("messageData", registered ? "The account is registered; log in with it." : "");
        return Envelope.ok(vo);
    }

    /** MSR user: joins the uniportal account of that user name, or a new account without password. */
    private static Object createMsrUser(Request req) {
        String to = "PHONE".equals(req.param("registrationType")) ? req.param("phone", "") : req.param("email", "");
        if (!codeSent(to, req.param("verificationCode"))) {
            return Envelope.fail("E_CODE", "wrong verification code");
        }
        JsonObject vo = req.json();
        String user = req.param("userName", req.param("email", ""));
        JsonObject account = AccountEndpoints.find(user);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uid", user);
            account.addProperty("email", req.param("email", ""));
            account.addProperty("userType", "CUSTOMER");
            account.addProperty("duty", "0");
            // an e-mail registration sets no password: the account's e-mail carries an initial one, printed here
            account.addProperty("password", "Init@" + Store.nextId());
            if (AccountEndpoints.create(account) == null) {
                return Envelope.fail("E_EXISTS", "the e-mail is taken");
            }
            System.out.println("backend: initial password for " + user + ": " + Store.str(account, "password"));
        } else if ("1".equals(Store.str(account, "duty")) || "3".equals(Store.str(account, "duty"))) {
            return Envelope.fail("E_EXISTS", "the user is registered");
        }
        synchronized (account) {
            for (String key : new String[] {"customerId", "email", "firstName", "middleName", "lastName", "phone", "language", "sharedBy"}) {
                if (!Store.str(vo, key).isEmpty() && (!key.equals("email") || Store.str(account, "email").isEmpty())) {
                    account.add(key, vo.get(key));
                }
            }
            // a phone registration sends no customer: the contact that the phone names in the data has it
            String phone = Store.str(account, "customerId").isEmpty() ? req.param("phone", "") : "";
            for (JsonObject contact : filter("app_contacts", c -> !phone.isEmpty() && Store.str(c, "mobile").equals(phone))) {
                account.addProperty("customerId", Store.str(contact, "customerId"));
            }
            if (Store.str(account, "customerName").isEmpty()) {
                account.addProperty("customerName", Store.str(customer(account), "customerName"));
            }
            account.addProperty("name", (req.param("firstName", "") + " " + req.param("lastName", "")).trim());
            account.addProperty("duty", "2".equals(Store.str(account, "duty")) ? "3" : "1");
            // the country of the company the registration names (a phone registration: its contact's), else China
            String country = Store.str(customer(account), "country");
            account.addProperty("country", account.has("country") ? Store.str(account, "country") : country.isEmpty() ? "CN" : country);
        }
        return Envelope.ok(null);
    }

    private static Object customers(Request req) {
        String name = req.param("customerName", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = filter("app_customers", row -> Store.str(row, "customerName").toLowerCase(Locale.ROOT).contains(name));
        int size = req.intParam("pageSize", 20);
        JsonObject page = new JsonObject();
        page.addProperty("totalRows", found.size());
        page.addProperty("curPage", req.intParam("curPage", 1));
        page.addProperty("pageSize", size);
        page.addProperty("totalPages", (found.size() + size - 1) / Math.max(1, size));
        JsonObject vo = new JsonObject();
        vo.add("pageVO", page);
        vo.add("result", Routes.GSON.toJsonTree(Envelope.page(found, req.intParam("curPage", 1), size)));
        return Envelope.ok(vo);
    }

    private static Object emailSuffixes(Request req) {
        List<JsonObject> customer = filter("app_customers", row -> Store.str(row, "customerId").equals(req.param("customerId")));
        JsonArray result = new JsonArray();
        boolean enterprise = false;
        String email = req.param("emailAddress", "").toLowerCase(Locale.ROOT);
        for (JsonObject c : customer) {
            for (JsonElement suffix : c.getAsJsonArray("emailSuffixes")) {
                JsonObject item = new JsonObject();
                item.add("emailsuffix", suffix);
                result.add(item);
                enterprise |= email.endsWith(suffix.getAsString().toLowerCase(Locale.ROOT));
            }
        }
        JsonObject flag = new JsonObject();
        flag.addProperty("enterpriseemailflag", enterprise ? "Y" : "N");
        JsonArray flags = new JsonArray();
        flags.add(flag);
        JsonObject isEnterprise = new JsonObject();
        isEnterprise.add("result", flags);
        JsonObject bean = new JsonObject();
        bean.add("isEnterpriseEmail", isEnterprise);
        bean.add("result", result);
        JsonObject vo = new JsonObject();
        vo.add("emailSuffix", bean);
        return Envelope.ok(vo);
    }

    /** A page that the data names: its title and paragraphs from app_pages.json. */
    private static Object page(Request req, String name) {
        JsonObject pages = Store.data("app_pages").getAsJsonObject();
        if (!pages.has(name)) {
            return Routes.notFound(req.path);
        }
        JsonObject page = pages.getAsJsonObject(name);
        StringBuilder body = new StringBuilder();
        for (JsonElement line : page.getAsJsonArray("lines")) {
            body.append("<p>").append(line.getAsString()).append("</p>");
        }
        return Routes.page(Store.str(page, "title"), body.toString());
    }
}
