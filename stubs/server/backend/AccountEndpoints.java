/*
 * Backend stand-in: accounts and their sessions. Accounts come from stubs/server/data/accounts.json
 * and from registration; other endpoint classes find and create them here. Each account has a
 * contact party id (contactId), given when it has none. The password pages (/web/password/reset
 * and /web/password/modify, the URLs in app.properties) set an account's password: reset with a
 * code sent to the account (printed in the log), modify with the old password.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public final class AccountEndpoints {
    static final String ACCOUNTS = "account";
    static final String SESSIONS = "session";

    private AccountEndpoints() {
    }

    static void register(Routes routes) {
        synchronized (Store.table(ACCOUNTS)) {
            if (Store.table(ACCOUNTS).isEmpty()) {
                for (JsonElement row : Store.data("accounts").getAsJsonArray()) {
                    Store.insert(ACCOUNTS, withContact(row.getAsJsonObject().deepCopy()));
                }
            }
        }
        routes.add("/web/password/*", AccountEndpoints::passwordPage);
    }

    private static JsonObject withContact(JsonObject account) {
        if (Store.str(account, "contactId").isEmpty()) {
            account.addProperty("contactId", String.valueOf(Store.nextId()));
        }
        return account;
    }

    /** The account whose uid, phone, e-mail or numeric id (the userID that login answers) is the given name, or null. */
    public static JsonObject find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return Store.first(ACCOUNTS, row -> name.equalsIgnoreCase(Store.str(row, "uid")) || name.equals(Store.str(row, "id"))
                || name.equals(Store.str(row, "phone")) || name.equalsIgnoreCase(Store.str(row, "email")));
    }

    /** The uid of the account that the name finds, else the name itself: the key of the user's rows. */
    public static String uid(String name) {
        JsonObject account = find(name);
        return account == null ? name : Store.str(account, "uid");
    }

    /** Creates an account; null when its uid, phone or e-mail is taken. */
    public static JsonObject create(JsonObject account) {
        synchronized (Store.table(ACCOUNTS)) {
            for (String key : new String[] {"uid", "phone", "email"}) {
                if (!Store.str(account, key).isEmpty() && find(Store.str(account, key)) != null) {
                    return null;
                }
            }
            return Store.insert(ACCOUNTS, withContact(account));
        }
    }

    /** Opens a session for the account and returns its id. */
    public static String openSession(JsonObject account) {
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", UUID.randomUUID().toString());
        session.addProperty("uid", Store.str(account, "uid"));
        Store.insert(SESSIONS, session);
        return Store.str(session, "sessionId");
    }

    /** The account of an open session, or null. */
    public static JsonObject bySession(String sessionId) {
        JsonObject session = Store.first(SESSIONS, row -> Store.str(row, "sessionId").equals(sessionId));
        return session == null ? null : find(Store.str(session, "uid"));
    }

    public static void closeSession(String sessionId) {
        Store.delete(SESSIONS, row -> Store.str(row, "sessionId").equals(sessionId));
    }

    /** The reset and change-password pages: a form, and on POST the password set. */
    private static Object passwordPage(Request r) {
        boolean reset = r.path.endsWith("/reset");
        if (!reset && !r.path.endsWith("/modify")) {
            return Routes.notFound(r.path);
        }
        String name = r.param("account", "");
        String shown = name.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        JsonObject account = find(name);
        String message = "";
        if ("POST".equals(r.method)) {
            if (account == null) {
                message = "No account has this name, phone or e-mail.";
            } else if (reset && r.param("code", "").isEmpty()) {
                AppEndpoints.send(name, null);
                message = "A verification code was sent to " + shown + ".";
            } else if (reset ? !AppEndpoints.codeSent(name, r.param("code")) : !Store.str(account, "password").equals(r.param("old"))) {
                message = reset ? "The verification code is wrong." : "The old password is wrong.";
            } else if (r.param("password", "").isEmpty()) {
                message = "Enter the new password.";
            } else {
                account.addProperty("password", r.param("password"));
                message = "The password is changed. Log in with the new password.";
            }
        }
        String title = reset ? "Reset password" : "Change password";
        return Routes.page(title, "<p>" + message + "</p><form method=\"post\"><p>Account, phone or e-mail<br><input name=\"account\" value=\""
                + shown + "\"></p>"
                + (reset ? "<p>Verification code (leave empty to send one)<br><input name=\"code\"></p>"
                : "<p>Old password<br><input type=\"password\" name=\"old\"></p>")
                + "<p>New password<br><input type=\"password\" name=\"password\"></p><button>" + (reset ? "Reset" : "Change")
                + "</button></form>");
    }
}
