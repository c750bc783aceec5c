/*
 * Backend stand-in: the endpoints of the personal centre part. It keeps each user's contact
 * profile, portrait, delivery addresses, sub-accounts, feedback with pictures and the service
 * desk's replies to it (/agent/feedback/reply), coins and push subscriptions, and answers region, privilege, rule and version queries from
 * stubs/server/data/mine_regions.json and mine_member.json. A user is the request's userID.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

final class MineEndpoints {
    private static final String S = "/spm/internal/icaremobileForServiceC";
    private static final String CONTACTS = "mine_contact";
    private static final String ADDRESSES = "mine_address";
    private static final String SUGGESTS = "mine_suggest";
    private static final String IMAGES = "mine_image";
    private static final String COINS = "mine_coin";
    private static final String PUSH = "mine_push";
    private static final List<String> SERVER_FIELDS = Arrays.asList("id", "scAddressID", "modifyPermissions");

    private MineEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("/api/common/contact/query/v1", r -> Envelope.ok(contact(r)));
        routes.add("/api/common/contact/update/v1", MineEndpoints::updateContact);
        routes.add(S + "/user/portrait/update", r -> {
            JsonObject row = contact(r);
            row.addProperty("userPortrait", arg(r, "userPortrait"));
            return Envelope.ok(null);
        });
        routes.add("/api/spm/servicec/subaccount/getUserAddressList/query/v1",
                r -> Envelope.ok(Store.select(ADDRESSES, mine(r, "userID"))));
        routes.add("/api/spm/servicec/address/create/v1", r -> saveAddress(r, true));
        routes.add("/api/spm/servicec/address/update/v1", r -> saveAddress(r, false));
        routes.add(S + "/user/address/query", r -> {
            JsonObject row = Store.first(ADDRESSES, byId(r));
            return row == null ? Envelope.fail("E_NO_ADDRESS", "no such address") : Envelope.ok(row);
        });
        routes.add(S + "/user/address/delete", r -> Store.delete(ADDRESSES, byId(r)) == 0
                ? Envelope.fail("E_NO_ADDRESS", "no such address") : Envelope.ok(null));
        routes.add(S + "/user/address/default", r -> {
            if (Store.first(ADDRESSES, byId(r)) == null) {
                return Envelope.fail("E_NO_ADDRESS", "no such address");
            }
            String id = arg(r, "scAddressID");
            for (JsonObject row : Store.select(ADDRESSES, mine(r, "userID"))) {
                row.addProperty("primaryFlag", id.equals(Store.str(row, "scAddressID")) ? "Y" : "N");
            }
            return Envelope.ok(null);
        });
        routes.add("/api/spm/servicec/subaccount/checkDefaultAccount/v1", r -> {
            JsonObject sub = AccountEndpoints.find(arg(r, "subUserId"));
            return Envelope.ok(Store.str(AccountEndpoints.find(Store.str(sub, "parentUid")), "name"));
        });
        for (String level : new String[] {"countrys", "provinces", "citys", "districts"}) {
            routes.add(S + "/" + level + "/query", r -> Envelope.ok(regions(r, level)));
        }
        routes.add("/api/spm/servicec/account/childQuery/v1", MineEndpoints::childQuery);
        routes.add("/api/spm/servicec/account/create/v1", MineEndpoints::createChild);
        routes.add("/api/spm/servicec/account/delete/v1", r -> Store.delete(AccountEndpoints.ACCOUNTS, child(arg(r, "currentUserId"), arg(r, "subUserId"))) == 0
                ? Envelope.fail("E_NO_ACCOUNT", "no such sub-account") : Envelope.ok(null));
        routes.add("/api/spm/servicec/account/approve/v1", r -> {
            JsonObject sub = Store.first(AccountEndpoints.ACCOUNTS, child(arg(r, "parentUserId"), arg(r, "userId")));
            if (sub == null) {
                return Envelope.fail("E_NO_ACCOUNT", "no such sub-account");
            }
            sub.addProperty("needApproveFlag", arg(r, "needApproveFlag"));
            return Envelope.ok(null);
        });
        routes.add("/chat/suggestService/upLoadSuggestImg", MineEndpoints::uploadImages);
        routes.add("/chat/suggestService/downloadSuggestImg", r -> {
            JsonObject image = Store.first(IMAGES, row -> Store.str(row, "id").equals(arg(r, "imgId")));
            return image == null ? Envelope.fail("E_NO_IMAGE", "no such image")
                    : new Routes.Raw("image/jpeg", Base64.getDecoder().decode(Store.str(image, "data")), null);
        });
        routes.add("/chat/suggestService/addSuggest", MineEndpoints::addSuggest);
        routes.add("/chat/suggestService/findSugget/page/*", r -> suggestions(r, row -> true));
        routes.add("/chat/suggestService/findReadSuggest/page/*", r -> suggestions(r,
                row -> !Store.str(row, "replyContent").isEmpty() && "0".equals(Store.str(row, "readType"))));
        // the service desk's reply to a feedback (suggestId, replyContent): the Suggestions tab lists it until read
        routes.add("/agent/feedback/reply", r -> {
            JsonObject row = Store.first(SUGGESTS, s -> Store.str(s, "suggestId").equals(arg(r, "suggestId")));
            if (row == null || arg(r, "replyContent") == null) {
                return Envelope.fail("E_SUGGEST", "no such feedback or no reply");
            }
            row.addProperty("replyContent", arg(r, "replyContent"));
            row.addProperty("replyDate", chinaNow());
            row.addProperty("readType", "0");
            return Envelope.ok(row);
        });
        routes.add("/chat/suggestService/updateReadType", r -> {
            for (JsonObject row : Store.select(SUGGESTS, mine(r, "contactId"))) {
                if (arg(r, "suggestId") == null || arg(r, "suggestId").equals(Store.str(row, "suggestId"))) {
                    row.addProperty("readType", "1");
                }
            }
            return Envelope.ok(null);
        });
        routes.add("/api/member/privilege/query/v1", r -> {
            int coins = coins(arg(r, "userName"));
            List<JsonObject> privileges = new ArrayList<>();
            for (JsonElement element : member().getAsJsonArray("privileges")) {
                JsonObject privilege = element.getAsJsonObject().deepCopy();
                privilege.addProperty("isLight", coins >= privilege.remove("minCoins").getAsInt() ? "Y" : "N");
                privileges.add(privilege);
            }
            return Envelope.ok(privileges);
        });
        routes.add("/api/member/rule/query/v1", r -> Envelope.ok(Collections.singletonMap("ruleContent", member().get("rules").getAsString())));
        routes.add("/api/member/addicurrency/query/v1", MineEndpoints::addCoins);
        routes.add("/api/member/icurrency/query/v2", r -> {
            List<JsonObject> rows = coinRows(arg(r, "userName"));
            Collections.reverse(rows);
            JsonObject list = new JsonObject();
            list.addProperty("iCursCount", String.valueOf(coins(arg(r, "userName"))));
            list.add("iCursList", Routes.GSON.toJsonTree(Envelope.page(rows, r.intParam("curPage", 1), r.intParam("pageSize", 10))));
            return Envelope.ok(list);
        });
        routes.add("/manage/PAInfo/queryProductLine", r -> Envelope.ok(Store.first(PUSH, row -> Store.str(row, "userId").equals(pushUser(r)))));
        routes.add("/manage/PAInfo/savePushEssayConfig", r -> {
            Store.delete(PUSH, row -> Store.str(row, "userId").equals(pushUser(r)));
            JsonObject row = new JsonObject();
            row.addProperty("userId", pushUser(r));
            row.add("productLine", r.json().getAsJsonObject("requestParam").get("productLine"));
            Store.insert(PUSH, row);
            return Envelope.ok(null);
        });
        routes.add("/api/mobileService/latestVersionQuery", r -> {
            for (JsonElement element : member().getAsJsonArray("versions")) {
                JsonObject version = element.getAsJsonObject().deepCopy();
                if (Store.str(version, "appCode").equals(arg(r, "appCode"))) {
                    version.addProperty("appReplaceUrl", "http://" + r.header("Host") + "/api/mobileService/download/" + Store.str(version, "appName") + ".apk");
                    return Envelope.ok(version);
                }
            }
            return Envelope.fail("E_NO_APP", "unknown app " + arg(r, "appCode"));
        });
        // The body is only a short text naming the requested path, sent under the Android package
        // content type, so a download from here never holds an app that Android can install. The
        // update link that latestVersionQuery builds points at this route.
        routes.add("/api/mobileService/download/*", r -> new Routes.Raw("application/vnd.android.package-archive",
                ("PK stand-in package " + r.path).getBytes(StandardCharsets.UTF_8), null));
        routes.add("/icare-index5.html", r -> new Routes.Raw("text/html;charset=UTF-8", ("<html><body><h3>I know</h3><p>"
                + (r.header("Cookie") == null ? "Not signed in" : "Signed in") + "</p></body></html>").getBytes(StandardCharsets.UTF_8), null));
    }

    /** A field from the request (body, query, form), else from its headers. */
    static String arg(Request r, String name) {
        String value = r.param(name);
        return value != null ? value : r.header(name);
    }

    private static String user(Request r) {
        return arg(r, "userID") != null ? arg(r, "userID") : arg(r, "userId");
    }

    private static Predicate<JsonObject> mine(Request r, String field) {
        String owner = "contactId".equals(field) ? arg(r, field) : user(r);
        return row -> Store.str(row, field).equals(owner);
    }

    private static Predicate<JsonObject> byId(Request r) {
        return mine(r, "userID").and(row -> Store.str(row, "scAddressID").equals(arg(r, "scAddressID")));
    }

    private static JsonObject member() {
        return Store.data("mine_member").getAsJsonObject();
    }

    /** The user's contact profile, made from the account on the first call. */
    private static synchronized JsonObject contact(Request r) {
        JsonObject row = Store.first(CONTACTS, mine(r, "userID"));
        if (row == null) {
            JsonObject account = AccountEndpoints.find(arg(r, "name"));
            account = account != null ? account : AccountEndpoints.find(user(r));
            row = new JsonObject();
            row.addProperty("userID", user(r));
            long id = Store.nextId();
            row.addProperty("contactId", Store.str(account, "contactId"));
            row.addProperty("locationId", "L" + id);
            row.addProperty("name", Store.str(account, "name"));
            row.addProperty("phoneNumber", Store.str(account, "phone"));
            row.addProperty("email", Store.str(account, "email"));
            row.addProperty("customerId", Store.str(account, "customerId"));
            row.addProperty("customerName", Store.str(account, "customerName"));
            row.addProperty("customerAccount", Store.str(AppEndpoints.customer(account), "customerAccount"));
            for (String field : new String[] {"birthday", "survey", "address", "provice", "city", "county"}) {
                row.addProperty(field, "");
            }
            Store.insert(CONTACTS, row);
        }
        return row;
    }

    private static Object updateContact(Request r) {
        JsonObject row = contact(r);
        if (!Store.str(row, "contactId").equals(arg(r, "contactId"))) {
            return Envelope.fail("E_CONTACT", "not your contact");
        }
        String[][] fields = {{"dateOfBirth", "birthday"}, {"email", "email"}, {"surveyPer", "survey"}, {"province", "provice"},
            {"city", "city"}, {"county", "county"}, {"address", "address"}, {"firstName", "firstName"}, {"lastName", "lastName"}};
        for (String[] field : fields) {
            if (arg(r, field[0]) != null) {
                row.addProperty(field[1], arg(r, field[0]));
            }
        }
        if (arg(r, "lastName") != null) {
            row.addProperty("name", (Store.str(row, "firstName") + " " + arg(r, "lastName")).trim());
        }
        return Envelope.ok(null);
    }

    private static Object saveAddress(Request r, boolean create) {
        JsonObject body = r.json();
        if (Store.str(body, "contactName").isEmpty() || Store.str(body, "cellphoneNumber").isEmpty()) {
            return Envelope.fail("E_ADDRESS", "contact name and phone are required");
        }
        JsonObject row = create ? new JsonObject() : Store.first(ADDRESSES, byId(r));
        if (row == null) {
            return Envelope.fail("E_NO_ADDRESS", "no such address");
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            // The server owns the row's id and whether the user may change it.
            if (!SERVER_FIELDS.contains(field.getKey())) {
                row.add(field.getKey(), field.getValue());
            }
        }
        if (create) {
            row.addProperty("scAddressID", String.valueOf(Store.nextId()));
            row.addProperty("modifyPermissions", true);
            Store.insert(ADDRESSES, row);
        }
        return Envelope.ok(null);
    }

    private static List<JsonObject> regions(Request r, String level) {
        JsonObject data = Store.data("mine_regions").getAsJsonObject();
        String parent;
        String key;
        if ("provinces".equals(level)) {
            key = "countryCode";
            parent = arg(r, key);
        } else if ("citys".equals(level)) {
            key = "provinceCode";
            parent = arg(r, key);
        } else {
            key = "districts".equals(level) ? "cityCode" : null;
            parent = code(data, "cities", "cityName", arg(r, "cityName"), "cityCode");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("countrys".equals(level) ? "countries" : "citys".equals(level) ? "cities" : level)) {
            if (key == null || Store.str(element.getAsJsonObject(), key).equals(parent)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private static String code(JsonObject data, String list, String nameField, String name, String codeField) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (Store.str(element.getAsJsonObject(), nameField).equals(name)) {
                return Store.str(element.getAsJsonObject(), codeField);
            }
        }
        return null;
    }

    /** The sub-account uid (any when null) of the parent account, also while it works for its other main account. */
    private static Predicate<JsonObject> child(String parent, String uid) {
        String parentUid = AccountEndpoints.uid(parent);
        return row -> PartsEndpoints.mainAccounts(row).contains(parentUid) && (uid == null || Store.str(row, "uid").equals(uid));
    }

    private static JsonObject childVO(JsonObject account) {
        JsonObject vo = new JsonObject();
        String[][] fields = {{"userId", "uid"}, {"userName", "uid"}, {"contactName", "name"}, {"cellphoneNumber", "phone"},
            {"needApproveFlag", "needApproveFlag"}, {"roleLevel", "roleLevel"}, {"parentContactName", "parentContactName"}};
        for (String[] field : fields) {
            vo.addProperty(field[0], Store.str(account, field[1]));
        }
        return vo;
    }

    /** The user's sub-accounts, or with a phone number the account that already uses it. */
    private static Object childQuery(Request r) {
        String phone = arg(r, "phoneNumber");
        JsonObject account = AccountEndpoints.find(phone);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : phone == null ? Store.select(AccountEndpoints.ACCOUNTS, child(user(r), null))
                : account == null ? Collections.<JsonObject>emptyList() : Collections.singletonList(account)) {
            found.add(childVO(row));
        }
        return Envelope.ok(found);
    }

    /** Creates the sub-account as a login account under the user, who approves its requests unless the flag is N. */
    private static Object createChild(Request r) {
        JsonObject parent = AccountEndpoints.find(arg(r, "userId"));
        JsonObject account = new JsonObject();
        account.addProperty("uid", arg(r, "userName"));
        account.addProperty("phone", arg(r, "cellphoneNumber"));
        account.addProperty("name", arg(r, "contactName"));
        // the one name the app sends: a China account keeps it whole as its last name, which its header shows (as the
        // app's China registration sends its one name field); elsewhere its last word is the last name, the rest the first
        String name = arg(r, "contactName") == null ? "" : arg(r, "contactName").trim();
        int split = "CN".equals(Store.str(parent, "country")) ? -1 : name.lastIndexOf(' ');
        account.addProperty("firstName", name.substring(0, Math.max(0, split)).trim());
        account.addProperty("lastName", name.substring(split + 1));
        account.addProperty("password", "Init@" + Store.nextId());
        for (String field : new String[] {"countryCode", "country", "countryName", "customerId", "customerName", "duty"}) {
            account.addProperty(field, Store.str(parent, field));
        }
        account.addProperty("parentUid", AccountEndpoints.uid(arg(r, "userId")));
        account.addProperty("parentContactName", Store.str(parent, "name"));
        account.addProperty("needApproveFlag", arg(r, "needApproveFlag"));
        account.addProperty("roleLevel", "2");
        account.addProperty("userType", Store.str(parent, "userType"));
        if (parent == null || arg(r, "userName") == null || AccountEndpoints.create(account) == null) {
            return Envelope.fail("E_ACCOUNT_EXISTS", "this phone already has an account");
        }
        System.out.println("backend: initial password for " + Store.str(account, "uid") + ": " + Store.str(account, "password"));
        return Envelope.ok(null);
    }

    private static Object uploadImages(Request r) {
        if (r.files.isEmpty()) {
            return Envelope.fail("E_NO_FILE", "no picture");
        }
        List<String> sources = new ArrayList<>();
        for (Request.Upload upload : r.files.values()) {
            JsonObject image = new JsonObject();
            image.addProperty("fileName", upload.fileName);
            image.addProperty("data", Base64.getEncoder().encodeToString(upload.data));
            Store.insert(IMAGES, image);
            sources.add(upload.fileName + "&imgId=" + Store.str(image, "id"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uploadImgSrc", String.join(",", sources));
        return Envelope.ok(answer);
    }

    private static Object addSuggest(Request r) {
        JsonObject row = r.json().deepCopy();
        if (Store.str(row, "content").trim().isEmpty() || Store.str(row, "contactId").isEmpty()) {
            return Envelope.fail("E_SUGGEST", "content and contact are required");
        }
        row.addProperty("suggestId", String.valueOf(Store.nextId()));
        row.addProperty("creationDate", chinaNow());
        row.addProperty("replyContent", "");
        row.addProperty("readType", "1");
        Store.insert(SUGGESTS, row);
        System.out.println("backend: feedback " + Store.str(row, "suggestId") + " from contact " + Store.str(row, "contactId"));
        return Envelope.ok(null);
    }

    /** Server times are China time, as the app reads them (DateUtils.convertToLocalTime). */
    private static String chinaNow() {
        SimpleDateFormat china = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        china.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return china.format(new Date());
    }

    /** One page (size and number in the path) of the contact's feedback, newest first. */
    private static Object suggestions(Request r, Predicate<JsonObject> filter) {
        String[] path = r.path.substring(r.path.indexOf("/page/") + 6).split("/");
        int size = Integer.parseInt(path[0]);
        int page = path.length > 1 && path[1].matches("\\d+") ? Integer.parseInt(path[1]) : 1;
        List<JsonObject> rows = Store.select(SUGGESTS, mine(r, "contactId").and(filter));
        Collections.reverse(rows);
        JsonObject pageVO = new JsonObject();
        pageVO.addProperty("curPage", String.valueOf(page));
        pageVO.addProperty("pageSize", String.valueOf(size));
        pageVO.addProperty("totalPages", String.valueOf((rows.size() + size - 1) / size));
        pageVO.addProperty("totalRows", String.valueOf(rows.size()));
        JsonObject answer = new JsonObject();
        answer.add("result", Routes.GSON.toJsonTree(Envelope.page(rows, page, size)));
        answer.add("pageVO", pageVO);
        return Envelope.ok(answer);
    }

    /**
     * The user's coin rows: the one coin store, which sign-in, the mine tab's header, the history
     * and the privileges read and write. The coins of the account's seed data open it as one row.
     */
    private static synchronized List<JsonObject> coinRows(String userName) {
        String uid = AccountEndpoints.uid(userName);
        JsonObject account = AccountEndpoints.find(userName);
        if (account != null && !account.has("coinsOpened")) {
            account.addProperty("coinsOpened", true);
            if (account.has("coins") && account.get("coins").getAsInt() != 0) {
                credit(uid, "BALANCE", account.get("coins").getAsInt(), null, "ISUPPORT_APP");
            }
        }
        return Store.select(COINS, row -> Store.str(row, "userName").equals(uid));
    }

    /** The user's coins: the sum of their coin rows. */
    static int coins(String userName) {
        int total = 0;
        for (JsonObject row : coinRows(userName)) {
            total += Integer.parseInt(Store.str(row, "icurrency"));
        }
        return total;
    }

    /** Adds a coin row for one action; the history shows the action's and the channel's names. */
    static synchronized void credit(String userName, String action, int amount, String remark, String channel) {
        JsonObject row = new JsonObject();
        row.addProperty("userName", AccountEndpoints.uid(userName));
        row.addProperty("action", action);
        row.addProperty("sourceDesc", name("actions", action));
        row.addProperty("icurrency", String.valueOf(amount));
        row.addProperty("description", remark == null ? "" : remark);
        row.addProperty("channelDesc", name("channels", channel));
        row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Store.insert(COINS, row);
    }

    /** The name that mine_member.json gives a code, else the code. */
    private static String name(String list, String code) {
        JsonElement name = code == null ? null : member().getAsJsonObject(list).get(code);
        return name != null ? name.getAsString() : code == null ? "" : code;
    }

    /** Credits the coins of one action (once for a first login) and answers how many were added. */
    private static synchronized Object addCoins(Request r) {
        String action = arg(r, "sourceDesc");
        String user = arg(r, "userName");
        JsonElement amount = member().getAsJsonObject("coins").get(action == null ? "" : action);
        boolean once = "FIRST_LOGIN".equals(action) && coinRows(user).stream().anyMatch(row -> action.equals(Store.str(row, "action")));
        JsonObject answer = new JsonObject();
        answer.addProperty("addIcurrency", amount == null || once ? "0" : amount.getAsString());
        if (amount != null && !once) {
            credit(user, action, amount.getAsInt(), arg(r, "srNumber"), arg(r, "platformCode"));
        }
        answer.addProperty("icurrency", String.valueOf(coins(user)));
        return Envelope.ok(answer);
    }

    private static String pushUser(Request r) {
        JsonObject param = r.json().getAsJsonObject("requestParam");
        return param == null ? user(r) : Store.str(param, "userId");
    }
}
