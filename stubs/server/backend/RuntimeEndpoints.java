/*
 * Backend stand-in: the endpoints of the runtime part. The LoginBundle protocol under the MAG
 * gateway paths (/mcloud/mag and /mcloud/umag): password, phone and SMS-code login, auto-login
 * with the stored session, logout and the SSO cookie; and the analytics upload (/hwa/{env}/upload,
 * a zip of JSON lines, one event each) kept in the table runtime_hwa_events.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipInputStream;

final class RuntimeEndpoints {
    static final String SMS = "runtime_sms";
    static final String SSO = "runtime_sso";
    static final String EVENTS = "runtime_hwa_events";
    private static final Random RANDOM = new Random();

    private RuntimeEndpoints() {
    }

    static void register(Routes routes) {
        for (String base : new String[] {"/mcloud/mag", "/mcloud/umag"}) {
            routes.add(base + "/login/password", r -> login(AccountEndpoints.find(r.param("uid")), r.param("password")));
            routes.add(base + "/login/phone", r -> login(byMobile(r.param("mobile")), r.param("password")));
            routes.add(base + "/sms/send", RuntimeEndpoints::sendSms);
            routes.add(base + "/login/sms", RuntimeEndpoints::smsLogin);
            routes.add(base + "/login/auto", r -> {
                JsonObject account = AccountEndpoints.bySession(r.param("sessionId", ""));
                return account == null ? Envelope.fail("401", "session expired") : session(account, r.param("sessionId"));
            });
            routes.add(base + "/logout", r -> {
                AccountEndpoints.closeSession(r.param("sessionId", ""));
                return Envelope.ok(null);
            });
            routes.add(base + "/sso/cookie", RuntimeEndpoints::ssoCookie);
        }
        routes.add("/hwa/*", RuntimeEndpoints::upload);
    }

    /** The account whose phone is the mobile, written "cc_phone", "phone_cc", "phonecc" or "phone". */
    static JsonObject byMobile(String mobile) {
        String m = mobile == null ? "" : mobile.replace("_", "").replace("+", "");
        return m.isEmpty() ? null : Store.first(AccountEndpoints.ACCOUNTS, a -> {
            String phone = Store.str(a, "phone");
            String cc = Store.str(a, "countryCode");
            return !phone.isEmpty() && (m.equals(phone) || m.equals(cc + phone) || m.equals(phone + cc));
        });
    }

    private static Object login(JsonObject account, String password) {
        if (account == null) {
            return Envelope.fail("MLN02", "账号不存在");
        }
        if (!Store.str(account, "password").equals(password)) {
            return Envelope.fail("MLN01", "密码错误");
        }
        return session(account, AccountEndpoints.openSession(account));
    }

    private static Object session(JsonObject account, String sessionId) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.addProperty("sessionId", sessionId);
        return Envelope.ok(data);
    }

    private static Object sendSms(Request r) {
        JsonObject account = byMobile(r.param("mobile"));
        if (account == null) {
            return Envelope.fail("MLN23", "this phone number has no account");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store.delete(SMS, row -> Store.str(row, "uid").equals(Store.str(account, "uid")));
        JsonObject row = new JsonObject();
        row.addProperty("uid", Store.str(account, "uid"));
        row.addProperty("code", code);
        Store.insert(SMS, row);
        // No text message goes out here: the six-digit code is only printed on standard output,
        // where the real SMS sending would deliver it to the phone, so a tester reads it from the
        // server's log.
        System.out.println("backend: SMS code for " + Store.str(account, "phone") + ": " + code);
        return Envelope.ok(null);
    }

    private static Object smsLogin(Request r) {
        JsonObject account = byMobile(r.param("mobile"));
        String uid = Store.str(account, "uid");
        if (account == null || Store.delete(SMS, row -> Store.str(row, "uid").equals(uid)
                && Store.str(row, "code").equals(r.param("smsCode"))) == 0) {
            return Envelope.fail("1139", "wrong SMS code");
        }
        return session(account, AccountEndpoints.openSession(account));
    }

    private static Object ssoCookie(Request r) {
        JsonObject account = AccountEndpoints.bySession(r.param("sessionId", ""));
        if (account == null) {
            return Envelope.fail("401", "not logged in");
        }
        JsonObject row = new JsonObject();
        row.addProperty("token", UUID.randomUUID().toString());
        row.addProperty("uid", Store.str(account, "uid"));
        row.addProperty("url", r.param("url"));
        Store.insert(SSO, row);
        JsonObject data = new JsonObject();
        data.addProperty("cookie", "sso_token=" + Store.str(row, "token") + "; path=/");
        return Envelope.ok(data);
    }

    private static Object upload(Request r) throws Exception {
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.body))) {
            while (zip.getNextEntry() != null) {
                for (String line : new String(Request.readAll(zip), StandardCharsets.UTF_8).split("\r?\n")) {
                    if (!line.trim().isEmpty()) {
                        JsonObject event = JsonParser.parseString(line).getAsJsonObject();
                        event.addProperty("env", r.path.split("/")[2]);
                        Store.insert(EVENTS, event);
                        count++;
                    }
                }
            }
        }
        return Envelope.ok(count);
    }
}
