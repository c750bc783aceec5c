/*
 * Backend stand-in: the endpoints of the live chat part. A chat is a call on an SR: createcall puts it
 * in an agent's queue, the agent side (the /agent/livechat/* paths, standing in for the engineers'
 * console) joins, writes and ends it. Each side reads the events meant for it; the messages of an SR
 * are kept for the history. Agents come from stubs/server/data/livechat_agents.json; an open SR's
 * liveChatFlag is "Y" while one of them is online for SRs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

final class LiveChatEndpoints {
    static final String CALLS = "livechat_call";
    static final String MESSAGES = "livechat_msg";
    static final String EVENTS = "livechat_event";
    static final String FILES = "livechat_file";
    private static final String OLD = "/cic/livechat/service/livechatWebService/";
    private static final String SOA = "/base/resource/";

    private LiveChatEndpoints() {
    }

    static void register(Routes routes) {
        both(routes, "createCall", "createcall", LiveChatEndpoints::createCall);
        both(routes, "stopCall", "stopchatwithid", LiveChatEndpoints::stopCall);
        both(routes, "findChatMsg", "findchatmsg", LiveChatEndpoints::history);
        both(routes, "getEvents", "event/all", req -> Envelope.ok(take(req.param("tokenId"), "user")));
        both(routes, "sendMessage", "sendmessage", LiveChatEndpoints::send);
        both(routes, "uploadFile", "uploadfile", LiveChatEndpoints::upload);
        routes.add(SOA + "withdrawmsg", LiveChatEndpoints::withdraw);
        for (String path : new String[] {OLD + "downloadFile", SOA + "d"}) {
            Handler other = routes.find(path);
            routes.add(path, req -> {
                JsonObject file = Store.first(FILES, row -> Store.str(row, "fileUrl").equals(req.param("fileUrl")));
                return file != null ? new Routes.Raw("application/octet-stream",
                        Base64.getDecoder().decode(Store.str(file, "data")), null)
                        : other != null ? other.handle(req) : Envelope.fail("E_NOT_FOUND", "no such file");
            });
        }
        routes.add("/agent/livechat/*", LiveChatEndpoints::agent);
        Store.table(MsrEndpoints.SR).forEach(sr -> sr.addProperty("liveChatFlag", liveChatFlag(sr)));
    }

    /** "Y" for an open SR while an online agent serves service requests (MSR): the app shows its chat. */
    static String liveChatFlag(JsonObject sr) {
        boolean open = !"CLOSED".equals(Store.str(sr, "statusName")) && !"CANCELLED".equals(Store.str(sr, "statusName"));
        return open && agents("MSR").findAny().isPresent() ? "Y" : "N";
    }

    /** The online agents that serve a business (MSR or SPM). */
    private static Stream<JsonObject> agents(String business) {
        return StreamSupport.stream(Store.data("livechat_agents").getAsJsonArray().spliterator(), false)
                .map(JsonElement::getAsJsonObject)
                .filter(row -> Store.str(row, "srBusiness").contains(business) && "online".equals(Store.str(row, "state")));
    }

    private static void both(Routes routes, String old, String soa, Handler handler) {
        routes.add(OLD + old, handler);
        routes.add(SOA + soa, handler);
    }

    private static Object createCall(Request req) {
        String sr = req.param("srNumber", "");
        String business = req.param("srBusiness", "MSR");
        JsonObject last = active(sr);
        endCalls(sr);
        JsonObject agent = null;
        for (JsonObject row : (Iterable<JsonObject>) agents(business)::iterator) {
            boolean transferred = "transfer".equals(req.param("followUp")) && last != null
                    && Store.str(row, "agentId").equals(Store.str(last, "agentId"));
            if (!transferred && (agent == null || Store.str(row, "agentId").equals(req.param("selectAgentId")))) {
                agent = row;
            }
        }
        JsonObject answer = new JsonObject();
        if (agent == null) {
            answer.addProperty("agentStatusSign", "-11");
            answer.addProperty("tip", "No engineer is online for " + business + " requests now.");
            return Envelope.ok(answer);
        }
        String agentId = Store.str(agent, "agentId");
        int position = Store.select(CALLS, row -> "queued".equals(Store.str(row, "state"))
                && agentId.equals(Store.str(row, "agentId"))).size() + 1;
        JsonObject call = new JsonObject();
        call.addProperty("tokenId", "T" + Store.nextId());
        call.addProperty("srNumber", sr);
        call.addProperty("srBusiness", business);
        call.addProperty("userId", req.param("userId", ""));
        call.addProperty("nickName", req.param("nickName", ""));
        call.addProperty("followUp", req.param("followUp", "normal"));
        call.addProperty("agentId", agentId);
        call.addProperty("roleType", Store.str(agent, "roleType"));
        call.addProperty("state", "queued");
        Store.insert(CALLS, call);
        answer.addProperty("tokenId", Store.str(call, "tokenId"));
        answer.addProperty("agentId", agentId);
        answer.addProperty("agentStatusSign", "10-200-001");
        answer.addProperty("tip", "callme".equals(Store.str(call, "followUp"))
                ? "An engineer will call you back." : "You are number " + position + " in the queue.");
        return Envelope.ok(answer);
    }

    private static Object stopCall(Request req) {
        String sr = req.param("srNumber", "");
        for (JsonObject call : Store.select(CALLS, row -> sr.equals(Store.str(row, "srNumber"))
                && !"ended".equals(Store.str(row, "state")))) {
            event(call, "agent", "WECC_WEBM_CALL_DISCONNECTED", null, "The customer left the chat.");
        }
        endCalls(sr);
        return Envelope.ok(null);
    }

    private static Object history(Request req) {
        String sr = req.param("srNumber", "");
        List<JsonObject> rows = Store.select(MESSAGES, row -> sr.equals(Store.str(row, "srNumber"))
                && !row.has("withdrawn"));
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        Envelope.page(rows, req.intParam("curPage", 1), req.intParam("PageSize", 20)).forEach(list::add);
        page.add("msgList", list);
        page.addProperty("totalRows", rows.size());
        return Envelope.ok(page);
    }

    private static Object send(Request req) {
        JsonObject call = Store.first(CALLS, row -> Store.str(row, "tokenId").equals(req.param("tokenId"))
                && !"ended".equals(Store.str(row, "state")));
        if (call == null) {
            return Envelope.fail("E_NO_CALL", "The chat has ended.");
        }
        JsonObject msg = message(call, req.param("msgId"), "2", Store.str(call, "userId"),
                req.intParam("contentType", 2), req.param("msgContent", ""));
        event(call, "agent", "WECC_CHAT_RECEIVEDATA", msg, null);
        return Envelope.ok(null);
    }

    private static Object upload(Request req) {
        String token = req.param("tokenId") != null ? req.param("tokenId") : req.header("tokenId");
        JsonObject call = Store.first(CALLS, row -> Store.str(row, "tokenId").equals(token));
        if (call == null || req.files.isEmpty()) {
            return Envelope.fail("E_UPLOAD", "No chat or no file.");
        }
        Request.Upload upload = req.files.values().iterator().next();
        String name = upload.fileName;
        JsonObject file = new JsonObject();
        file.addProperty("fileName", name);
        file.addProperty("fileUrl", "livechat/" + Store.str(call, "srNumber") + "/" + Store.nextId() + "/" + name);
        file.addProperty("fileType", name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        file.addProperty("fileSize", String.valueOf(upload.data.length));
        JsonObject answer = file.deepCopy();
        file.addProperty("data", Base64.getEncoder().encodeToString(upload.data));
        Store.insert(FILES, file);
        return Envelope.ok(answer);
    }

    /** 1 withdrawn, 2 older than two minutes, 3 not the sender's message, 4 withdrawn before. */
    private static Object withdraw(Request req) {
        JsonObject msg = Store.first(MESSAGES, row -> Store.str(row, "msgId").equals(req.param("messageId"))
                && Store.str(row, "srNumber").equals(req.param("srNumber")));
        int result = msg == null || !"2".equals(Store.str(msg, "msgUserType")) ? 3
                : msg.has("withdrawn") ? 4
                : System.currentTimeMillis() - msg.get("time").getAsLong() > 120000 ? 2 : 1;
        if (result == 1) {
            msg.addProperty("withdrawn", true);
            JsonObject call = active(Store.str(msg, "srNumber"));
            if (call != null) {
                event(call, "agent", "WECC_CHAT_RECEIVEDATA", msg, "The customer withdrew a message.");
            }
        }
        return Envelope.ok(result);
    }

    /** The engineers' side: join, send (a type 4 without content opens a meeting), events, end. */
    private static Object agent(Request req) {
        String action = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject call = active(req.param("srNumber", ""));
        if (call == null) {
            return Envelope.fail("E_NO_CALL", "No open chat on this SR.");
        }
        switch (action) {
            case "join":
                call.addProperty("state", "connected");
                event(call, "user", "WECC_WEBM_CALL_CONNECTED", null,
                        "Engineer " + Store.str(call, "agentId") + " connected and is ready to help.");
                return Envelope.ok(call);
            case "send":
                int type = req.intParam("contentType", 2);
                String content = req.param("msgContent", "");
                if (type == 4 && content.isEmpty()) {
                    content = "https://zoom.us/j/" + (8000000000L + Store.nextId());
                }
                JsonObject msg = message(call, "A" + Store.nextId(), "1", Store.str(call, "agentId"), type, content);
                event(call, "user", "WECC_CHAT_RECEIVEDATA", msg, null);
                return Envelope.ok(msg);
            case "events":
                return Envelope.ok(take(Store.str(call, "tokenId"), "agent"));
            case "end":
                // The app shows the end of the chat for a type 7 message with content "4" (not kept in the history).
                JsonObject ended = new JsonObject();
                ended.addProperty("msgId", "A" + Store.nextId());
                ended.addProperty("contentType", 7);
                ended.addProperty("msgContent", "4");
                event(call, "user", "WECC_CHAT_RECEIVEDATA", ended, null);
                event(call, "user", "WECC_WEBM_CALL_DISCONNECTED", null, "The engineer ended the chat.");
                call.addProperty("state", "ended");
                return Envelope.ok(call);
            default:
                return Envelope.fail("E_NOT_FOUND", action);
        }
    }

    private static JsonObject active(String sr) {
        return Store.first(CALLS, row -> sr.equals(Store.str(row, "srNumber")) && !"ended".equals(Store.str(row, "state")));
    }

    private static void endCalls(String sr) {
        Store.select(CALLS, row -> sr.equals(Store.str(row, "srNumber"))).forEach(row -> row.addProperty("state", "ended"));
    }

    private static JsonObject message(JsonObject call, String msgId, String userType, String userId, int type, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", msgId);
        msg.addProperty("srNumber", Store.str(call, "srNumber"));
        msg.addProperty("contentType", type);
        msg.addProperty("msgContent", content);
        msg.addProperty("msgUserType", userType);
        msg.addProperty("msgUserId", userId);
        msg.addProperty("msgStatus", "sended");
        msg.addProperty("msgTimeStr", now());
        msg.addProperty("time", System.currentTimeMillis());
        return Store.insert(MESSAGES, msg);
    }

    private static void event(JsonObject call, String side, String type, JsonObject msg, String tip) {
        JsonObject event = msg == null ? new JsonObject() : msg.deepCopy();
        event.remove("id");
        event.addProperty("side", side);
        event.addProperty("tokenId", Store.str(call, "tokenId"));
        event.addProperty("srNumber", Store.str(call, "srNumber"));
        event.addProperty("eventType", type);
        event.addProperty("agentId", Store.str(call, "agentId"));
        event.addProperty("roleType", Store.str(call, "roleType"));
        event.addProperty("msgTimeStr", now());
        event.addProperty("tip", tip);
        Store.insert(EVENTS, event);
    }

    /** The events for one side of a call not read yet, oldest first; reading them removes them. */
    private static List<JsonObject> take(String tokenId, String side) {
        List<JsonObject> events = new ArrayList<>();
        synchronized (Store.table(EVENTS)) {
            events.addAll(Store.select(EVENTS, row -> Store.str(row, "tokenId").equals(tokenId)
                    && side.equals(Store.str(row, "side"))));
            Store.table(EVENTS).removeAll(events);
        }
        return events;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }
}
