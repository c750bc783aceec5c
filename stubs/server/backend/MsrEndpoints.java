/*
 * Backend stand-in: the endpoints of the service requests part. Service requests, notes, surveys,
 * opinions, followed engineers, approvals, change authorizations, service reports and site names
 * live in the Store; stubs/server/data/msr_seed.json seeds them, msr_reference.json holds the
 * reference data (products, severities, problem types, engineers, contacts, templates, ...).
 */
package backend;

import com.google.gson.JsonArray;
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
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

final class MsrEndpoints {
    static final String SR = "msr_sr";
    private static final String APPROVAL = "msr_approval";
    private static final String RFC = "msr_rfc";
    private static final String REPORT = "msr_report";
    private static final String BATCH = "msr_batch";
    private static final String FILE = "msr_attachment";
    private static final String FOCUS = "msr_focus";
    private static final String SITE = "msr_site";
    private static final String OPINION = "msr_opinion";
    private static final String SURVEY = "msr_survey";
    private static final String UNFAVORED = "msr_unfavored";
    private static final String ROBOT = "msr_robot_session";
    private static final String WORK_EVAL = "msr_work_evaluation";
    private static final int SURVEY_COINS = 10;

    private MsrEndpoints() {
    }

    static void register(Routes routes) {
        seed();
        routes.add("/api/common/selfproduct/query/v1", req -> Envelope.ok(page(products(req, mine(req)), req)));
        routes.add("/api/common/product/query/v1", req -> {
            List<JsonObject> found = products(req, null);
            JsonObject vo = new JsonObject();
            vo.addProperty("count", String.valueOf(found.size()));
            vo.add("list", json(page(found, req)));
            return Envelope.ok(vo);
        });
        routes.add("/api/sensitiveWordCheck", MsrEndpoints::sensitive);
        routes.add("/api/sr/create/v1", MsrEndpoints::createSr);
        routes.add("/api/sr/create/v2", MsrEndpoints::createSr);
        Handler mySrs = req -> srList(Store.select(SR, sr -> uid(req).equalsIgnoreCase(Store.str(sr, "userName"))), req);
        routes.add("/api/sr/querySrList/v1", mySrs);
        routes.add("/msr/service/msrWebService/querySrList", mySrs);
        routes.add("/api/sr/queryListForGroup/v1", req -> srList(Store.select(SR, sr -> mine(req).contains(Store.str(sr, "customerId"))), req));
        routes.add("/api/sr/queryListForAll/v1", MsrEndpoints::srListForAll);
        routes.add("/api/sr/searchSrList/v1", MsrEndpoints::searchSrs);
        routes.add("/api/sr/query/v1", MsrEndpoints::srDetail);
        routes.add("/api/sr/update/status/v2", req -> withSr(req.param("srNumber"), sr -> {
            sr.addProperty("statusName", "RESOLVED");
            sr.addProperty("surveyFlag", "Y");
            flow(sr, "RESOLVED");
            return null;
        }));
        routes.add("/api/worknotes/create/v1", MsrEndpoints::createNote);
        routes.add("/api/worknotes/query/v1", req -> withSr(req.param("srNumber"), sr -> {
            List<JsonElement> notes = new ArrayList<>();
            sr.getAsJsonArray("notes").forEach(notes::add);
            Collections.reverse(notes);
            return notes;
        }));
        routes.add("/api/messageBox/update/v1", req -> withSr(req.param("srNumber"), sr -> {
            sr.add("noteList", new JsonArray());
            sr.addProperty("custUnReadNum", 0);
            return null;
        }));
        routes.add("/api/sr/query/srAndRfc/v1", MsrEndpoints::srAndRfc);
        routes.add("/api/sr/queryHistory/v1", MsrEndpoints::history);
        routes.add("/api/survey/query/template/v1", req -> Envelope.ok(ref("surveyTemplate")));
        routes.add("/api/survey/create/v1", MsrEndpoints::survey);
        routes.add("/api/survey/create/v2", MsrEndpoints::survey);
        routes.add("/api/opinion/create/v1", req -> {
            JsonObject row = req.json().deepCopy();
            row.addProperty("evaluationDate", PartsEndpoints.phoneTime(now()));
            Store.insert(OPINION, row);
            return Envelope.ok(null);
        });
        routes.add("/api/opinion/queryList/v2", req -> Envelope.ok(Store.select(OPINION,
                row -> Store.str(row, "srNumber").equals(req.param("srNumber")))));
        // engineers
        routes.add("/service/data/getEmployerInfo", MsrEndpoints::employerInfo);
        Handler focus = req -> {
            Store.delete(FOCUS, f -> focused(f, uid(req), req.param("userName")));
            JsonObject row = new JsonObject();
            row.addProperty("userId", uid(req));
            row.addProperty("engineer", req.param("userName", "").toLowerCase());
            row.addProperty("categoryId", req.param("categoryId"));
            Store.insert(FOCUS, row);
            return Envelope.ok(null);
        };
        Handler unfocus = req -> Envelope.ok(Store.delete(FOCUS, f -> focused(f, uid(req), req.param("userName"))));
        routes.add("/api/engineer/focusEng/v1", focus);
        routes.add("/api/concern/engineer/concernEngineer", focus);
        routes.add("/api/engineer/unfocusEng/v1", unfocus);
        routes.add("/api/concern/engineer/cancelConcernEngineer", unfocus);
        routes.add("/api/engineer/queryFocusEngList/v1", MsrEndpoints::focusList);
        routes.add("/api/concern/engineer/queryConcernEngineer", MsrEndpoints::focusList);
        routes.add("/service/data/getUsuallyContact", MsrEndpoints::usuallyContacts);
        routes.add("/api/agentInfo/queryAgentInfoByW3", req -> {
            JsonElement list = obj(req.json(), "requestParam").get("w3AcctList");
            Set<String> ids = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            if (list != null && list.isJsonArray()) {
                list.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            }
            return Envelope.ok(rows(ref("engineers")).stream().filter(e -> ids.stream().anyMatch(id -> same(id, Store.str(e, "EMPLOYEE_NUMBER")))).map(e -> {
                JsonObject state = new JsonObject();
                state.addProperty("userAccount", Store.str(e, "EMPLOYEE_NUMBER"));
                state.addProperty("userName", Store.str(e, "userName"));
                state.addProperty("agentId", Store.str(e, "agentId"));
                state.addProperty("agentStatus", Store.str(e, "agentStatus"));
                state.addProperty("status", Store.str(e, "agentStatus"));
                return state;
            }).collect(Collectors.toList()));
        });
        Handler engineerFlag = req -> Envelope.ok(rows(ref("customers")).stream().anyMatch(c -> "Y".equals(Store.str(c, "engineerFlag"))
                && Store.str(c, "customerId").equals(req.param("customerId"))) ? "Y" : "N");
        routes.add("/api/engineer/queryEngFlag/v1", engineerFlag);
        routes.add("/api/concern/engineer/switchOfEngineer", engineerFlag);
        // access approvals
        routes.add("/api/authorize/queryList/v1", req -> Envelope.ok(Store.select(APPROVAL,
                a -> Store.str(a, "srNumber").equals(req.param("srNumber")))));
        routes.add("/api/authorize/queryInfo/v1", req -> Envelope.ok(Store.first(APPROVAL,
                a -> Store.str(a, "authorizeCode").equals(req.param("authorizeCode")))));
        routes.add("/api/authorize/queryDropDownList/v1", req -> Envelope.ok(ref("dropDown")));
        routes.add("/api/authorize/update/v1", req -> {
            JsonObject a = Store.first(APPROVAL, row -> Store.str(row, "authorizeCode").equals(req.param("authorizeCode")));
            if (a == null) {
                return Envelope.fail("E_NOT_FOUND", "no such authorization");
            }
            req.json().entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            a.addProperty("authorizeStatus", "SUBMIT".equals(req.param("action")) ? "02" : "01");
            String sr = Store.str(a, "srNumber");
            if (Store.select(APPROVAL, row -> Store.str(row, "srNumber").equals(sr) && "01".equals(Store.str(row, "authorizeStatus"))).isEmpty()) {
                Store.select(SR, row -> Store.str(row, "srNumber").equals(sr)).forEach(row -> row.addProperty("authorizeStatus", "2"));
            }
            return Envelope.ok(null);
        });
        routes.add("/api/msrAttachmentService/localById/query/v1", req -> {
            JsonObject f = Store.first(FILE, row -> Store.str(row, "attachmentId").equals(req.param("attachmentId")));
            if (f == null) {
                return Envelope.fail("E_NOT_FOUND", "no such attachment");
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("fileName", Store.str(f, "fileName"));
            vo.addProperty("fileDesc", Store.str(f, "fileDesc"));
            vo.addProperty("fileStream", Base64.getEncoder().encodeToString(Store.str(f, "text").getBytes(StandardCharsets.UTF_8)));
            return Envelope.ok(vo);
        });
        // change authorizations, work orders and their batches
        routes.add("/api/rfc/authorize/queryList/v1", MsrEndpoints::rfcList);
        routes.add("/api/rfc/authorize/queryInfo/v1", req -> Envelope.ok(rfc(req.param("authorizeNo"))));
        routes.add("/api/rfc/authorize/approve/v1", req -> {
            JsonObject r = rfc(req.param("authorizeNo"));
            if (r == null) {
                return Envelope.fail("E_NOT_FOUND", "no such change");
            }
            JsonObject a = AppEndpoints.me(req);
            r.addProperty("authorizeStatus", "COMPLETE");
            r.addProperty("authorizedStatusId", "3");
            r.addProperty("approveResult", req.param("approveResult"));
            r.addProperty("approveDesc", req.param("approveDesc"));
            r.addProperty("approveDate", now());
            r.addProperty("authorizer", a == null ? req.param("userName") : Store.str(a, "name"));
            if (req.json().has("implementDateList")) {
                r.add("implementDateList", req.json().get("implementDateList"));
            }
            return Envelope.ok(null);
        });
        routes.add("/api/findAllBatchInformation", req -> Envelope.ok(Store.select(BATCH,
                b -> Store.str(b, "incidentNumber").equals(req.param("incidentNumber")))));
        routes.add("/api/queryWFMTaskStatus", req -> {
            List<String> tasks = Arrays.asList(req.param("taskNumber", "").split(","));
            return Envelope.ok(Store.select(BATCH, b -> tasks.contains(Store.str(b, "taskNumber"))).stream()
                    .map(b -> b.get("status")).collect(Collectors.toList()));
        });
        routes.add("/api/saveEvaluationDesc", req -> {
            Store.insert(WORK_EVAL, req.json().deepCopy());
            Store.select(RFC, r -> Store.str(r, "incidentNumber").equals(req.param("incidentNumber")))
                    .forEach(r -> r.addProperty("workStatus", "CLOSE"));
            return Envelope.ok(null);
        });
        // service reports
        routes.add("/api/sr/findServiceReportDataPg/v1", req -> Envelope.ok(pageVO(Store.select(REPORT,
                r -> uid(req).equalsIgnoreCase(Store.str(r, "userName")) && Store.str(r, "dataStatus").equals(req.param("dataStatus", "Review"))), req)));
        routes.add("/api/sr/findServiceReportData/v1", req -> Envelope.ok(report(req)));
        routes.add("/services/api/sr/findServiceReportEvaluationTemplate/v1", req -> Envelope.ok(ref("reportTemplate")));
        routes.add("/api/sr/approveServiceReportData/v1", req -> {
            JsonObject r = report(req);
            if (r == null) {
                return Envelope.fail("E_NOT_FOUND", "no such report");
            }
            boolean signed = "01".equals(req.param("approveResult"));
            JsonObject approve = new JsonObject();
            approve.addProperty("approveResult", req.param("approveResult"));
            approve.addProperty("approveDescription", req.param("approveDescription"));
            approve.addProperty("creationDate", now());
            r.add("approveVO", approve);
            JsonArray evaluations = new JsonArray();
            if (req.json().has("evaluationVO")) {
                evaluations.add(req.json().get("evaluationVO"));
            }
            r.add("evaluationList", evaluations);
            // The status last: whoever reads a signed report finds its approval and evaluations with it.
            r.addProperty("dataStatus", signed ? "Completed" : "Rejected");
            r.addProperty("signingDate", signed ? now() : "");
            return Envelope.ok(null);
        });
        // overseas request form
        routes.add("/api/common/customer/query/v1", req -> Envelope.ok(rows(ref("customers")).stream()
                .filter(c -> mine(req).contains(Store.str(c, "customerId"))).collect(Collectors.toList())));
        routes.add("/api/common/serverity/query/v1", req -> Envelope.ok(ref("severities")));
        routes.add("/api/common/problemType/query/v1", req -> Envelope.ok(pageVO(rows(ref("problemTypes")).stream()
                .filter(p -> req.param("categoryId", "").isEmpty() || contains(p, "categoryIds", req.param("categoryId")))
                .collect(Collectors.toList()), req)));
        routes.add("/api/common/siteName/query/v1", req -> {
            List<JsonObject> sites = rows(ref("sites"));
            sites.addAll(Store.select(SITE, s -> true));
            List<JsonObject> found = sites.stream().filter(s -> Store.str(s, "customerId").equals(req.param("customerId"))
                    && like(Store.str(s, "siteName"), req.param("siteName"))).collect(Collectors.toList());
            for (int i = 0; i < found.size(); i++) {
                found.get(i).addProperty("rowno", String.valueOf(i + 1));
            }
            return Envelope.ok(pageVO(found, req));
        });
        routes.add("/api/common/siteName/create/v1", req -> {
            JsonObject site = new JsonObject();
            site.addProperty("siteId", "S" + Store.nextId());
            site.addProperty("siteName", req.param("siteName"));
            site.addProperty("customerId", req.param("customerId"));
            site.addProperty("primaryFlag", req.param("primaryFlag", "N"));
            Store.insert(SITE, site);
            JsonObject vo = new JsonObject();
            vo.addProperty("returnStatus", "S");
            vo.addProperty("siteId", Store.str(site, "siteId"));
            return Envelope.ok(vo);
        });
        routes.add("/msrApi/composer/defaultContact/query", req -> Envelope.ok(rows(ref("contacts")).stream()
                .filter(c -> req.param("contactId", "").isEmpty() ? contains(c, "users", uid(req))
                        : Store.str(c, "contactId").equals(req.param("contactId"))).collect(Collectors.toList())));
        routes.add("/api/common/contact/query/v3", req -> Envelope.ok(rows(ref("contacts")).stream()
                .filter(c -> mine(req).contains(Store.str(c, "customerId")) && like(Store.str(c, "name"), req.param("name")))
                .collect(Collectors.toList())));
        routes.add("/api/common/contact/queryContactInfo/v1", req -> Envelope.ok(rows(ref("contacts")).stream()
                .filter(c -> Store.str(c, "contactId").equals(req.param("contactId"))).findFirst().orElse(null)));
        // robot consultation
        routes.add("/robot/createSession", req -> {
            JsonObject s = new JsonObject();
            s.addProperty("sessionId", "RS" + Store.nextId());
            s.addProperty("userId", AccountEndpoints.uid(Store.str(obj(req.json(), "requestParam"), "userId")));
            return Envelope.ok(Store.str(Store.insert(ROBOT, s), "sessionId"));
        });
        routes.add("/robot/closeSession", req -> {
            Store.delete(ROBOT, s -> Store.str(s, "sessionId").equals(Store.str(obj(req.json(), "requestParam"), "sessionId")));
            return Envelope.ok(null);
        });
        routes.add("/robot/getTree", req -> Envelope.ok(ref("robotTree")));
        routes.add("/robot/hotQuestion", req -> {
            String location = Store.str(obj(req.json(), "requestParam"), "location");
            return Envelope.ok(rows(ref("hotQuestions")).stream().filter(q -> location.isEmpty() || location.equals(Store.str(q, "location")))
                    .collect(Collectors.toList()));
        });
        // favourite articles
        // the article page that endpoint_app_image_text opens; its button calls the app's share bridge
        routes.add("/article/detail", req -> rows(ref("favorites")).stream().filter(f -> Store.str(f, "id").equals(req.param("id"))).findFirst()
                .<Object>map(f -> Routes.page(Store.str(f, "title"), "<p>" + Store.str(f, "content") + "</p><button onclick=\"Android"
                        + ".app_shareArticleToWeChat('{}')\">Share</button>")).orElse(Routes.notFound(req.path)));
        routes.add("/manage/PAInfo/queryPraiseAndForword", req -> {
            String user = AccountEndpoints.uid(Store.str(obj(req.json(), "requestParam"), "userId"));
            return Envelope.ok(rows(ref("favorites")).stream().filter(f -> Store.str(f, "userId").equals(user)
                    && Store.first(UNFAVORED, u -> Store.str(u, "userId").equals(user) && Store.str(u, "id").equals(Store.str(f, "id"))) == null)
                    .collect(Collectors.toList()));
        });
        routes.add("/manage/PAInfo/deletePARelatedInfo", req -> {
            JsonObject p = obj(req.json(), "requestParam");
            p.getAsJsonArray("articleIds").forEach(id -> {
                JsonObject row = new JsonObject();
                row.addProperty("userId", AccountEndpoints.uid(Store.str(p, "userId")));
                row.addProperty("id", id.getAsString());
                Store.insert(UNFAVORED, row);
            });
            return Envelope.ok(true);
        });
        // flags read after login
        routes.add("/api/common/tryFunction/query/v1", req -> Envelope.ok(rows(ref("tryFunctions")).stream()
                .filter(f -> Store.str(f, "countryCode").equals(req.param("countryCode"))).findFirst().orElse(new JsonObject())));
        Handler site = req -> {
            JsonObject a = AppEndpoints.me(req);
            return Envelope.ok(rows(ref("liveChatSites")).stream().filter(s -> a != null
                    && Store.str(s, "countryCode").equals(Store.str(a, "country"))).findFirst().orElse(null));
        };
        routes.add("/api/livechat/findLiveChatSiteInfo/v1", site);
        routes.add("/api/livechat/queryLiveChatSiteInfo", site);
    }

    private static void seed() {
        JsonObject seed = Store.data("msr_seed").getAsJsonObject();
        String[][] tables = {{"srs", SR}, {"approvals", APPROVAL}, {"rfcs", RFC}, {"reports", REPORT}, {"batches", BATCH}, {"attachments", FILE}};
        for (String[] t : tables) {
            synchronized (Store.table(t[1])) {
                if (Store.table(t[1]).isEmpty()) {
                    rows(seed.get(t[0])).forEach(row -> Store.insert(t[1], row));
                }
            }
        }
    }

    private interface SrHandler {
        Object handle(JsonObject sr);
    }

    private static Object withSr(String srNumber, SrHandler handler) {
        JsonObject sr = Store.first(SR, row -> Store.str(row, "srNumber").equals(srNumber));
        if (sr == null) {
            return Envelope.fail("E_NOT_FOUND", "no such service request: " + srNumber);
        }
        synchronized (sr) {
            sr.addProperty("lastUpdateDate", now());
            return Envelope.ok(handler.handle(sr));
        }
    }

    private static Object createSr(Request req) {
        JsonObject b = req.json();
        JsonObject a = AppEndpoints.me(req);
        JsonObject sr = b.deepCopy();
        long id = Store.nextId();
        sr.addProperty("srId", String.valueOf(id));
        sr.addProperty("srNumber", "SR" + id);
        sr.addProperty("userName", uid(req));
        if (Store.str(sr, "customerId").isEmpty()) {
            sr.addProperty("customerId", a == null ? "" : Store.str(a, "customerId"));
        }
        rows(ref("customers")).stream().filter(c -> Store.str(c, "customerId").equals(Store.str(sr, "customerId"))).findFirst()
                .ifPresent(c -> sr.addProperty("customerName", Store.str(c, "customerName")));
        rows(ref("products")).stream().filter(p -> Store.str(p, "productCode").equals(Store.str(b, "productCode"))).findFirst()
                .ifPresent(p -> {
                    sr.addProperty("productName", Store.str(p, "productName"));
                    sr.addProperty("productId", Store.str(p, "productId"));
                });
        rows(ref("severities")).stream().filter(s -> Store.str(s, "serverityId").equals(Store.str(b, "serverityId"))).findFirst()
                .ifPresent(s -> sr.addProperty("incidentSeverity", Store.str(s, "serverityName")));
        rows(ref("problemTypes")).stream().filter(p -> Store.str(p, "problemTypeCode").equals(Store.str(b, "problemTypeCode"))).findFirst()
                .ifPresent(p -> sr.addProperty("problemTypeName", Store.str(p, "problemTypeName")));
        JsonObject engineer = rows(ref("engineers")).stream().filter(e -> same(Store.str(e, "EMPLOYEE_NUMBER"), Store.str(b, "selectEngW3"))
                || Store.str(b, "selectEngW3").isEmpty() && Store.str(e, "categoryId").equals(Store.str(b, "categoryId"))).findFirst().orElse(null);
        if (engineer != null) {
            sr.addProperty("owner", Store.str(engineer, "userName"));
            sr.addProperty("ownerW3", Store.str(engineer, "EMPLOYEE_NUMBER"));
        }
        boolean closed = "closed".equalsIgnoreCase(Store.str(b, "statusName"));
        sr.addProperty("statusName", closed ? "CLOSED" : "PROCESS");
        sr.addProperty("createDate", now());
        sr.addProperty("lastUpdateDate", now());
        for (String flag : new String[] {"overdueFlag", "surveyFlag", "closingFlag"}) {
            sr.addProperty(flag, "N");
        }
        sr.addProperty("liveChatFlag", LiveChatEndpoints.liveChatFlag(sr));
        sr.addProperty("domesticFlag", a != null && "CN".equals(Store.str(a, "country")) ? "Y" : "N");
        sr.addProperty("custUnReadNum", 0);
        sr.add("flowChartList", new JsonArray());
        flow(sr, "SUBMIT");
        flow(sr, closed ? "CLOSED" : "PROCESS");
        sr.add("notes", new JsonArray());
        sr.add("noteList", new JsonArray());
        if (!sr.has("contactList")) {
            sr.add("contactList", new JsonArray());
        }
        Store.insert(SR, sr);
        JsonObject vo = new JsonObject();
        vo.addProperty("srNumber", Store.str(sr, "srNumber"));
        vo.addProperty("srId", Store.str(sr, "srId"));
        vo.addProperty("addIcurrency", "0");
        vo.addProperty("liveChatFlag", Store.str(sr, "liveChatFlag"));
        return Envelope.ok(vo);
    }

    private static void flow(JsonObject sr, String node) {
        JsonObject step = new JsonObject();
        step.addProperty("nodeName", node);
        step.addProperty("createDate", now());
        sr.getAsJsonArray("flowChartList").add(step);
    }

    private static boolean inTab(JsonObject sr, String tab) {
        String status = Store.str(sr, "statusName");
        if ("PROCESS".equals(tab)) {
            return Arrays.asList("SUBMIT", "PROCESS", "CONFIRM SOLUTION").contains(status);
        }
        if ("CLOSED".equals(tab)) {
            return "CLOSED".equals(status) || "CANCELLED".equals(status);
        }
        return tab == null || tab.isEmpty() || tab.equals(status);
    }

    private static Object srList(List<JsonObject> srs, Request req) {
        JsonObject count = new JsonObject();
        count.addProperty("resolve", String.valueOf(srs.stream().filter(sr -> "RESOLVED".equals(Store.str(sr, "statusName"))).count()));
        JsonObject data = new JsonObject();
        data.add("count", count);
        data.add("list", json(page(newest(srs.stream().filter(sr -> inTab(sr, req.param("statusName"))).collect(Collectors.toList())), req)));
        return Envelope.ok(data);
    }

    private static Object srListForAll(Request req) {
        List<String> customers = Arrays.asList(req.param("customerIds", "").split(","));
        List<String> severities = Arrays.asList(req.param("severityIds", "").split(","));
        String from = day(req.param("creationDateFrom", ""));
        String to = day(req.param("creationDateTo", ""));
        return srList(Store.select(SR, sr -> mine(req).contains(Store.str(sr, "customerId"))
                && (customers.contains("") || customers.contains(Store.str(sr, "customerId")))
                && (severities.contains("") || severities.contains(Store.str(sr, "serverityId")))
                && (from.isEmpty() || day(PartsEndpoints.phoneTime(Store.str(sr, "createDate"))).compareTo(from) >= 0)
                && (to.isEmpty() || day(PartsEndpoints.phoneTime(Store.str(sr, "createDate"))).compareTo(to) <= 0)), req);
    }

    private static Object searchSrs(Request req) {
        int days = "3".equals(req.param("date")) ? 30 : "4".equals(req.param("date")) ? 180 : 365;
        String since = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
        String key = req.param("summary", "");
        return Envelope.ok(page(newest(Store.select(SR, sr -> uid(req).equalsIgnoreCase(Store.str(sr, "userName"))
                && (like(Store.str(sr, "summary"), key) || like(Store.str(sr, "srNumber"), key))
                && day(Store.str(sr, "createDate")).compareTo(since) >= 0)), req));
    }

    private static Object srDetail(Request req) {
        JsonObject sr = Store.first(SR, row -> Store.str(row, "srNumber").equals(req.param("srNumber")));
        if (sr == null) {
            return Envelope.fail("E_NOT_FOUND", "no such service request");
        }
        JsonObject vo = sr.deepCopy();
        vo.addProperty("isOwnerFocused", isFocused(uid(req), Store.str(sr, "ownerW3")) ? "Y" : "N");
        vo.addProperty("isSelectEngFocused", isFocused(uid(req), Store.str(sr, "selectEngW3")) ? "Y" : "N");
        vo.addProperty("productDescription", Store.str(sr, "productName"));
        return Envelope.ok(vo);
    }

    private static Object createNote(Request req) {
        JsonObject a = AppEndpoints.me(req);
        return withSr(req.param("srNumber"), sr -> {
            JsonObject note = new JsonObject();
            note.addProperty("createDate", now());
            note.addProperty("createName", a == null ? req.param("userName") : Store.str(a, "name"));
            note.addProperty("customerFlag", "Y");
            note.addProperty("noteType", req.param("actionName"));
            note.addProperty("notesDetail", req.param("worknote"));
            note.addProperty("detailInfo", req.param("worknote"));
            sr.getAsJsonArray("notes").add(note);
            return null;
        });
    }

    private static Object survey(Request req) {
        JsonObject sr = Store.first(SR, row -> Store.str(row, "srNumber").equals(req.param("srNumber"))
                || Store.str(row, "srId").equals(req.param("srId")));
        JsonObject a = AppEndpoints.me(req);
        if (sr == null || a == null) {
            return Envelope.fail("E_NOT_FOUND", "no such service request");
        }
        Store.insert(SURVEY, req.json().deepCopy());
        int added = 0;
        synchronized (sr) {
            if (!"Y".equals(Store.str(sr, "closingFlag"))) {
                added = SURVEY_COINS;
                sr.addProperty("surveyFlag", "N");
                sr.addProperty("statusName", "CLOSED");
                sr.addProperty("closingFlag", "Y");
                flow(sr, "CLOSED");
            }
        }
        if (added > 0) {
            MineEndpoints.credit(Store.str(a, "uid"), "SURVEY", added, Store.str(sr, "srNumber"), "ISUPPORT_APP");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("addIcurrency", String.valueOf(added));
        vo.addProperty("icurrency", String.valueOf(MineEndpoints.coins(Store.str(a, "uid"))));
        return Envelope.ok(vo);
    }

    private static Object history(Request req) {
        // the history list shows createDate as it comes: in the phone's zone
        return Envelope.ok(pageVO(newest(Store.select(SR, sr -> mine(req).contains(Store.str(sr, "customerId"))
                && Store.str(sr, "productId").equals(req.param("productId")))).stream().map(sr -> {
                    JsonObject row = sr.deepCopy();
                    row.addProperty("createDate", PartsEndpoints.phoneTime(Store.str(sr, "createDate")));
                    return row;
                }).collect(Collectors.toList()), req));
    }

    private static Object srAndRfc(Request req) {
        List<JsonObject> items = new ArrayList<>();
        Store.select(SR, sr -> uid(req).equalsIgnoreCase(Store.str(sr, "userName")) && !inTab(sr, "CLOSED")).forEach(sr -> {
            JsonObject item = sr.deepCopy();
            item.addProperty("isRfc", "N");
            item.addProperty("statusNameReal", Store.str(sr, "statusName"));
            item.addProperty("custUnReadNum", Store.str(sr, "custUnReadNum"));
            items.add(item);
        });
        int srCount = items.size();
        Store.select(RFC, r -> uid(req).equalsIgnoreCase(Store.str(r, "userName")) && "PROCESS".equals(Store.str(r, "authorizeStatus"))).forEach(r -> {
            JsonObject item = r.deepCopy();
            item.addProperty("isRfc", "Y");
            item.addProperty("srNumber", Store.str(r, "incidentNumber"));
            item.addProperty("authorizedNo", Store.str(r, "authorizeNo"));
            item.addProperty("authorizedCode", Store.str(r, "authorizeCode"));
            item.addProperty("createDate", Store.str(r, "creationDate"));
            items.add(item);
        });
        JsonObject vo = pageVO(newest(items), req);
        vo.addProperty("srCount", String.valueOf(srCount));
        vo.addProperty("authCount", String.valueOf(items.size() - srCount));
        vo.addProperty("reviewCount", String.valueOf(Store.select(REPORT, r -> uid(req).equalsIgnoreCase(Store.str(r, "userName"))
                && "Review".equals(Store.str(r, "dataStatus"))).size()));
        return Envelope.ok(vo);
    }

    private static Object employerInfo(Request req) {
        List<String> ids = Arrays.asList(req.param("eng_id", "").split(","));
        List<JsonObject> found = rows(ref("engineers")).stream().filter(e -> ids.stream().anyMatch(id -> same(id, Store.str(e, "EMPLOYEE_NUMBER"))))
                .collect(Collectors.toList());
        found.forEach(e -> e.addProperty("isFocused", isFocused(uid(req), Store.str(e, "EMPLOYEE_NUMBER"))));
        return Envelope.ok(bi(found));
    }

    private static Object focusList(Request req) {
        List<JsonObject> result = new ArrayList<>();
        Store.select(FOCUS, f -> Store.str(f, "userId").equals(uid(req))
                && (req.param("categoryId", "").isEmpty() || req.param("categoryId").equals(Store.str(f, "categoryId")))).forEach(f ->
                rows(ref("engineers")).stream().filter(e -> same(Store.str(e, "EMPLOYEE_NUMBER"), Store.str(f, "engineer")))
                        .findFirst().ifPresent(e -> {
                            JsonObject vo = new JsonObject();
                            vo.addProperty("userId", uid(req));
                            vo.addProperty("userName", Store.str(e, "EMPLOYEE_NUMBER"));
                            vo.addProperty("empUserName", Store.str(e, "userName"));
                            vo.addProperty("resourceName", Store.str(e, "resourceName"));
                            vo.addProperty("categoryId", Store.str(e, "categoryId"));
                            vo.addProperty("categoryDesc", Store.str(e, "categoryDesc"));
                            result.add(vo);
                        }));
        return Envelope.ok(pageVO(result, req));
    }

    private static Object usuallyContacts(Request req) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject e : rows(ref("engineers"))) {
            long handled = Store.select(SR, sr -> mine(req).contains(Store.str(sr, "customerId"))
                    && Store.str(sr, "ownerW3").equalsIgnoreCase(Store.str(e, "EMPLOYEE_NUMBER"))).size();
            if (handled > 0 && like(Store.str(e, "categoryDesc"), req.param("category"))) {
                JsonObject vo = new JsonObject();
                vo.addProperty("ENGINEER", Store.str(e, "userName") + Store.str(e, "EMPLOYEE_NUMBER"));
                vo.addProperty("SR_AMOUNT", String.valueOf(handled));
                vo.addProperty("PRODUCT_CATEGORY", Store.str(e, "categoryDesc"));
                vo.addProperty("ENGINEER_RECOMMEND", Store.str(e, "ENGINEER_RECOMMEND"));
                vo.addProperty("CUST_ACCOUNT_NUM", req.param("cust_code"));
                result.add(vo);
            }
        }
        return Envelope.ok(bi(result));
    }

    private static Object rfcList(Request req) {
        String signing = req.param("pageSigning", "");
        return Envelope.ok(pageVO(Store.select(RFC, r -> uid(req).equalsIgnoreCase(Store.str(r, "userName"))
                && (signing.isEmpty() ? Store.str(r, "authorizeStatus").equals(req.param("authorizeStatus"))
                : Store.str(r, "workStatus").equals(signing))), req));
    }

    private static JsonObject rfc(String authorizeNo) {
        return Store.first(RFC, r -> Store.str(r, "authorizeNo").equals(authorizeNo));
    }

    private static JsonObject report(Request req) {
        return Store.first(REPORT, r -> Store.str(r, "reportId").equals(req.param("reportId"))
                || Store.str(r, "serviceReportCode").equals(req.param("serviceReportCode")));
    }

    private static Object sensitive(Request req) {
        String content = req.param("content", "").toLowerCase();
        JsonArray keywords = new JsonArray();
        for (JsonElement word : Store.data("msr_reference").getAsJsonObject().getAsJsonArray("sensitiveWords")) {
            int at = content.indexOf(word.getAsString());
            if (at >= 0) {
                JsonObject k = new JsonObject();
                k.addProperty("keyword", word.getAsString());
                k.addProperty("position", String.valueOf(at));
                k.addProperty("count", String.valueOf(content.split(word.getAsString(), -1).length - 1));
                k.addProperty("group", "default");
                keywords.add(k);
            }
        }
        List<JsonObject> result = new ArrayList<>();
        if (keywords.size() > 0) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("did", "1");
            attributes.add("keyword_result", keywords);
            JsonObject vo = new JsonObject();
            vo.addProperty("id", "1");
            vo.addProperty("type", "sensitive");
            vo.add("attributes", attributes);
            result.add(vo);
        }
        return Envelope.ok(result);
    }

    private static List<JsonObject> products(Request req, Set<String> customers) {
        return rows(ref("products")).stream().filter(p -> like(Store.str(p, "productName"), req.param("productName"))
                && (customers == null || customers.stream().anyMatch(c -> contains(p, "customerIds", c)))).collect(Collectors.toList());
    }

    private static boolean isFocused(String user, String engineer) {
        return !engineer.isEmpty() && Store.first(FOCUS, f -> focused(f, user, engineer)) != null;
    }

    private static boolean focused(JsonObject f, String user, String engineer) {
        return Store.str(f, "userId").equals(user) && same(Store.str(f, "engineer"), engineer);
    }

    /** Engineer ids match with or without the letter that w3 accounts put in front of them. */
    private static boolean same(String a, String b) {
        String x = a.toLowerCase();
        String y = b.toLowerCase();
        return !x.isEmpty() && !y.isEmpty() && (x.endsWith(y) || y.endsWith(x));
    }

    /** The uid of the caller's account, else the userName it sends. */
    private static String uid(Request req) {
        JsonObject a = AppEndpoints.me(req);
        return a == null ? req.param("userName", req.param("username", "")) : Store.str(a, "uid");
    }

    /** The customers the caller works for. */
    private static Set<String> mine(Request req) {
        JsonObject a = AppEndpoints.me(req);
        Set<String> ids = new TreeSet<>();
        if (a != null) {
            ids.add(Store.str(a, "customerId"));
        }
        rows(ref("customers")).stream().filter(c -> contains(c, "users", uid(req))).forEach(c -> ids.add(Store.str(c, "customerId")));
        return ids;
    }

    private static JsonElement ref(String name) {
        return Store.data("msr_reference").getAsJsonObject().get(name).deepCopy();
    }

    private static List<JsonObject> rows(JsonElement array) {
        List<JsonObject> rows = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject().deepCopy()));
        return rows;
    }

    private static JsonObject obj(JsonObject parent, String name) {
        JsonElement e = parent.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static boolean contains(JsonObject row, String array, String value) {
        JsonElement e = row.get(array);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement item : e.getAsJsonArray()) {
            if (item.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean like(String text, String query) {
        return query == null || query.isEmpty() || "null".equals(query) || text.toLowerCase().contains(query.toLowerCase());
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort((x, y) -> Store.str(y, "createDate").compareTo(Store.str(x, "createDate")));
        return rows;
    }

    private static <T> List<T> page(List<T> rows, Request req) {
        return Envelope.page(rows, req.intParam("curPage", 1), req.intParam("pageSize", 0));
    }

    private static JsonObject pageVO(List<JsonObject> rows, Request req) {
        JsonObject pageVO = new JsonObject();
        pageVO.addProperty("totalRows", rows.size());
        pageVO.addProperty("curPage", req.intParam("curPage", 1));
        pageVO.addProperty("pageSize", req.intParam("pageSize", 0));
        JsonObject vo = result(page(rows, req));
        vo.add("pageVO", pageVO);
        return vo;
    }

    private static JsonObject result(List<JsonObject> rows) {
        JsonObject vo = new JsonObject();
        vo.add("result", json(rows));
        return vo;
    }

    /** The BI service shape: one data set holding the rows. */
    private static JsonObject bi(List<JsonObject> rows) {
        JsonObject set = new JsonObject();
        set.add("x_result_set", json(rows));
        JsonArray sets = new JsonArray();
        sets.add(set);
        JsonObject vo = new JsonObject();
        vo.add("result", sets);
        return vo;
    }

    private static JsonElement json(Object rows) {
        return Routes.GSON.toJsonTree(rows);
    }

    /** China time, as the app reads the service-request times it converts to the phone's zone. */
    private static String now() {
        return PartsEndpoints.now();
    }
}
