/*
 * Backend stand-in: accounts and their sessions. Accounts come from stubs/server/data/accounts.json
 * and from registration; other endpoint classes find and create them here.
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
                    Store.insert(ACCOUNTS, row.getAsJsonObject().deepCopy());
                }
            }
        }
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
            return Store.insert(ACCOUNTS, account);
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
}
