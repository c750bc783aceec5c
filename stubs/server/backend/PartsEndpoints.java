/*
 * Backend stand-in: the endpoints of the spare parts part. Requests (SRs), returns, sites,
 * approvals, appraisals and work notes are kept in Store; items, warehouses, smart boxes and
 * configuration are reference data (stubs/server/data/parts_*.json). Addresses and regions are the
 * personal centre's (Store table mine_address, data mine_regions). A stand-in warehouse ships each
 * approved line at once when the item is in stock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class PartsEndpoints {
    static final String SR = "parts_sr";
    static final String RETURNS = "parts_returns";
    static final String SITES = "parts_sites";
    static final String NOTES = "parts_notes";
    private static final String SPM = "/api/spm/servicec/";
    private static final List<String> STAGES = Arrays.asList("SUBMISSION", "VALIDATION", "DISPATCH", "WAITING_FOR_SHIP",
            "GOOD_PART_INTRANSIT", "POD_CONFIRMED", "WAITING_FOR_FAULTY_RETURN");

    private static final Predicate<JsonObject> WRITE_OFF = l -> "PENDING_WRITE_OFF".equals(s(l, "returnStatus"));

    private PartsEndpoints() {
    }

    /** The parts tab's to-do counts, each the number of rows of the list that its entry opens. */
    static Object home(Request r) {
        JsonObject vo = new JsonObject();
        // The approvals entry opens the requests the caller approves or, a sub-account, waits for.
        vo.addProperty("approvingSrCount", String.valueOf(Store.select(SR, approvals(user(r))).size()));
        vo.addProperty("waitingForApprovalCount", String.valueOf(Store.select(SR, sr -> s(sr, "user").equals(user(r))
                && "Approving".equals(s(sr, "approvalStatus"))).size()));
        String[][] tabs = {{"waitingForProCount", "WAITINGPROCESS"}, {"waitingForShipCount", "SHIP"}, {"waitingForPodCount", "POD"},
            {"waitingForAppraiseCount", "APPRAISE"}};
        for (String[] tab : tabs) {
            vo.addProperty(tab[0], String.valueOf(lineRows(requests(r), srType(tab[1])).size()));
        }
        // "To return" opens the parts waiting to be returned, "Cross-account" the returns waiting for write-off.
        vo.addProperty("waitingForConsumeCount", String.valueOf(pending(r, null).size()));
        vo.addProperty("waitingForReturnCount", String.valueOf(returns(r, WRITE_OFF).size()));
        return Envelope.ok(vo);
    }

    static void register(Routes routes) {
        // request parts
        routes.add(SPM + "config/function/query/v1", r -> Envelope.ok(filter(config("functions"),
                c -> r.json().has("parameterList") && r.json().get("parameterList").toString().contains("\"" + s(c, "parameter") + "\""))));
        routes.add("/service/data/getDataByServiceCode", r -> {
            JsonObject bi = new JsonObject();
            bi.add("result", arr(items(i -> !s(i, "customerItem").isEmpty()).stream().map(PartsEndpoints::biRow).collect(Collectors.toList())));
            return Envelope.ok(bi);
        });
        routes.add(SPM + "item/authentication/query/v3", r -> Envelope.ok(items(i -> matchesExactly(i, r.param("searchKey")))
                .stream().map(PartsEndpoints::authRow).collect(Collectors.toList())));
        routes.add(SPM + "rma/items/query/v3", r -> Envelope.ok(Envelope.page(items(i -> contains(i, r.param("searchKey"))),
                r.intParam("pageIndex", 1), r.intParam("pageSize", 0))));
        routes.add(SPM + "common/queryRelatedItemList", r -> {
            JsonObject item = item(r.param("itemId"));
            List<JsonObject> related = items(i -> item != null && s(i, "group").equals(s(item, "group")) && !i.equals(item));
            related.forEach(i -> i.addProperty("qty", "1"));
            return Envelope.ok(related);
        });
        routes.add("/api/spm/config/customerSite/lineControl/query/v1", r -> Envelope.ok(
                items(i -> Arrays.asList(r.param("itemId", "").split(",")).contains(s(i, "itemID"))).stream()
                        .map(i -> pick(i, "siteName", "customerNo", "networkNo", "uploadEdoc", "itemId=", s(i, "itemID")))
                        .collect(Collectors.toList())));
        routes.add(SPM + "rma/batchNo/query/v1", r -> Envelope.ok("B" + Store.nextId()));
        // submit a request
        routes.add(SPM + "sr/create/v1", PartsEndpoints::createSr);
        routes.add(SPM + "iSupportBaseDesktop/getCustomerConfigType/query/v2", r -> {
            List<JsonObject> severities = filter(config("severities"), c -> s(c, "configureType").equals(r.param("configType")));
            if (!"v1".equals(r.param("version"))) {
                return Envelope.ok(severities);
            }
            JsonObject sla = new JsonObject();
            sla.addProperty("slaCount", config().get("slaCount").getAsString());
            sla.add("severity", arr(severities));
            return Envelope.ok(sla);
        });
        routes.add(SPM + "warehouse/lastLocation/query/v1", r -> {
            String last = lastLocationId(r);
            List<JsonObject> found = warehouses(w -> last != null ? s(w, "interLocationId").equals(last)
                    : s(w, "countryCode").equals(r.param("countryCode")) && "N".equals(s(w, "unmanflag")));
            return Envelope.ok(found.isEmpty() ? null : location(found.get(0)));
        });
        routes.add(SPM + "returnSr/consigneeList/query/v1", r -> {
            List<JsonObject> mine = Store.select("mine_address", a -> s(a, "userID").equals(r.param("userID", "")));
            return Envelope.ok(mine.stream().filter(a -> "Y".equals(s(a, "primaryFlag"))).findFirst()
                    .orElse(mine.isEmpty() ? null : mine.get(0)));
        });
        routes.add(SPM + "rfc/queryItemSlaList", r -> Envelope.ok(items(i -> Arrays.asList(r.param("itemidLs", "").split(","))
                .contains(s(i, "itemID"))).stream().map(i -> pick(i, "itemModel", "itemMode=", s(i, "itemModel"), "itemId=",
                s(i, "itemID"), "slaFlag=", s(i, "sla"))).collect(Collectors.toList())));
        routes.add("/spm/servicec/itemRevList/query", r -> Envelope.ok(item(r.param("itemID")) == null ? new JsonArray()
                : item(r.param("itemID")).get("revisions")));
        routes.add("/api/spm/common/item/version/query/v1", r -> {
            JsonObject item = items(i -> s(i, "itemCode").equals(r.param("item")) || s(i, "itemID").equals(r.param("item")))
                    .stream().findFirst().orElse(null);
            JsonObject answer = new JsonObject();
            JsonArray versions = item == null ? new JsonArray() : item.getAsJsonArray("softVersions");
            answer.addProperty("versionControl", versions.size() > 0 ? "Yes" : "No");
            answer.add("returnList", versions);
            return Envelope.ok(answer);
        });
        routes.add("/api/spm/config/customerSite/netWorkNoSubList/query/v1", r -> Envelope.ok(config("networks")));
        routes.add(SPM + "iSupportBaseDesktop/user/siteNameInfor/query/v1", r -> {
            List<JsonObject> sites = Store.select(SITES, site -> s(site, "customerId").equals(r.param("customerId", ""))
                    && (s(site, "siteName") + s(site, "address")).toLowerCase().contains(r.param("searchKey", "").toLowerCase()));
            return Envelope.ok(range(sites, r.intParam("startRn", 1), r.intParam("endRn", sites.size())));
        });
        routes.add(SPM + "iSupportBaseDesktop/user/siteNameManage/v1", PartsEndpoints::manageSite);
        routes.add(SPM + "warehouse/location/query/v1", r -> {
            String key = "null".equals(r.param("locationCode")) ? "" : r.param("locationCode", "").toLowerCase();
            String last = lastLocationId(r);
            return Envelope.ok(warehouses(w -> s(w, "countryCode").equals(r.param("countryCode", ""))
                    && (s(w, "interLocationCode") + s(w, "interContactAddress")).toLowerCase().contains(key))
                    .stream().map(w -> {
                        // the app marks a point as last used whenever the flag is present
                        JsonObject l = location(w);
                        if (s(w, "interLocationId").equals(last)) {
                            l.addProperty("lastLocationFlag", "Y");
                        }
                        return l;
                    }).collect(Collectors.toList()));
        });
        // my requests and their detail
        routes.add(SPM + "rma/sr/myRequest/query/v2", r -> Envelope.ok(lineRows(requests(r), srType(r.param("srType")))));
        routes.add(SPM + "rma/sr/query/v2", r -> {
            JsonObject sr = sr(r.param("incidentID"));
            if (sr == null) {
                return Envelope.fail("E_NOT_FOUND", "no such request");
            }
            JsonObject info = header(sr);
            JsonArray lines = new JsonArray();
            for (JsonObject l : lines(sr)) {
                JsonObject row = l.deepCopy();
                row.addProperty("dueDate", phoneTime(s(l, "dueDate")));
                lines.add(row);
            }
            info.add("roInfoVos", lines);
            return Envelope.ok(info);
        });
        Handler srList = r -> Envelope.ok(lineRows(sr -> s(sr, "user").equals(user(r)) && recent(s(sr, "creationDate"), r.param("lastDate")),
                null).stream().filter(l -> (s(l, "incidentNumber") + s(l, "itemCode") + s(l, "itemModel") + s(l, "vendorItem")).toLowerCase()
                .contains(r.param("itemOrIncidentNum", "").toLowerCase())).peek(l -> l.addProperty("rmaCode", s(l, "incidentNumber")))
                .collect(Collectors.toList()));
        routes.add(SPM + "rma/sr/v1", srList);
        routes.add(SPM + "rma/sr/unread/v1", srList);
        routes.add(SPM + "rma/urgentEmail/query/v1", r -> {
            JsonObject sr = sr(r.param("incidentId"));
            if (sr == null || !s(sr, "user").equals(user(r))) {
                return Envelope.fail("E_NOT_FOUND", "no such request");
            }
            sr.addProperty("urgeDate", now());
            return Envelope.ok(null);
        });
        Handler pod = r -> {
            List<String> ids = Arrays.asList(r.param("deliveryIds", "").split(","));
            int n = setLines(r, l -> ids.contains(s(l, "plNO")) && "WAITING_FOR_POD".equals(s(l, "dataType")), "WAITING_FOR_APPRAISE");
            return n == 0 ? Envelope.fail("E_POD", "nothing to confirm") : Envelope.ok(null);
        };
        routes.add("/api/spm/warehouse/podConfirm/submit/v1", pod);
        routes.add("/api/spm/services/api/spm/warehouse/podConfirm/submit/v1", pod);
        routes.add("/spm/servicec/sr/appraise/create", r -> {
            JsonObject body = r.json();
            int n = setLines(r, l -> s(l, "plNO").equals(s(body, "deliveryID")) && "WAITING_FOR_APPRAISE".equals(s(l, "dataType")), "CLOSED");
            if (n == 0) {
                return Envelope.fail("E_APPRAISE", "nothing to appraise");
            }
            body.addProperty("user", user(r));
            Store.insert("parts_appraise", body);
            return Envelope.ok(null);
        });
        // track a shipment
        routes.add("/api/spm/digital/applicationDetail/query/v1", r -> {
            JsonObject sr = sr(r.param("srPrNumber"));
            List<JsonObject> pls = new ArrayList<>();
            for (JsonObject l : sr == null ? new ArrayList<JsonObject>() : lines(sr)) {
                if (!s(l, "plNO").isEmpty() && stage(l).equals(r.param("handler"))) {
                    pls.add(pick(l, "vendorName", "itemModel", "plNo=", s(l, "plNO"), "item=", s(l, "itemCode"), "description=",
                            s(l, "itemDescription"), "qty=", s(l, "quantity"), "prCode=", s(sr, "incidentNumber")));
                }
            }
            return Envelope.ok(pls);
        });
        routes.add("/api/spm/digital/applicationStatus/query/v1", r -> {
            JsonObject sr = sr(r.param("srPrNumber"));
            JsonArray nodes = new JsonArray();
            boolean reached = true;
            for (String node : STAGES) {
                long n = sr == null ? 0 : lines(sr).stream().filter(l -> stage(l).equals(node)).count();
                reached &= sr != null && lines(sr).stream().anyMatch(l -> STAGES.indexOf(stage(l)) >= STAGES.indexOf(node));
                String date = !reached ? "" : lines(sr).stream().map(l -> l.has("stageDates") ? s(l.getAsJsonObject("stageDates"), node) : "")
                        .filter(d -> !d.isEmpty()).sorted().findFirst().orElse("");
                JsonObject state = node(node, reached ? s(sr, "user") : "", date);
                state.addProperty("handleStatus", n > 0 ? "1" : reached ? "2" : "");
                state.addProperty("pendingNum", String.valueOf(n));
                nodes.add(state);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("roType", "SR");
            answer.add("returnList", nodes);
            return Envelope.ok(answer);
        });
        routes.add("/api/spm/common/logistics/commonShunt/query/v1", r -> {
            JsonObject l = line(r.param("plNo"));
            if (l == null) {
                return Envelope.ok(new JsonArray());
            }
            return Envelope.ok(arr(Arrays.asList(pick(l, "plNo=", s(l, "plNO"), "transportationType=", s(l, "ship"), "transportationTypeCode=",
                    s(l, "ship"), "logisticsType=", s(l, "ship"), "waybill=", s(l, "waybill"), "lspShortName=", s(l, "lsp")))));
        });
        routes.add("/api/spm/common/logistics/expressInfo/query/v1", r -> {
            JsonObject l = Store.select(SR, sr -> true).stream().flatMap(sr -> lines(sr).stream())
                    .filter(x -> s(x, "waybill").equals(r.param("expressNo"))).findFirst().orElse(null);
            if (l == null) {
                return Envelope.fail("E_NOT_FOUND", "no such waybill");
            }
            JsonObject note = pick(l, "expressNo=", s(l, "waybill"), "expressCompany=", s(l, "lsp"), "expressType=", r.param("expressType", ""));
            note.add("expressLineList", l.get("track"));
            return Envelope.ok(note);
        });
        routes.add("/api/spm/common/logistics/specialCar/query/v1", r -> {
            JsonObject l = line(r.param("plNo"));
            if (l == null || !"TRUCK".equals(s(l, "ship"))) {
                return Envelope.ok(null);
            }
            JsonObject answer = new JsonObject();
            answer.add("driverInfo", pick(l, "driverName=", "Zhang Wei", "driverPhone=", "13900000000" + s(l, "repairLineID").substring(2),
                    "licensePlate=", "YUE-B" + s(l, "repairLineID"), "fromAdd=", "Shenzhen", "aimCity=", s(l, "city"),
                    "aimDetAdd=", s(l, "address"), "reachDate=", s(l, "dueDate"), "statu=", "0"));
            answer.add("trackList", l.get("track"));
            return Envelope.ok(answer);
        });
        // returns
        routes.add(SPM + "returnSr/pendingReturn/query/v5", r -> Envelope.ok(pending(r, null)));
        routes.add(SPM + "returnSr/scan/query/v3", r -> Envelope.ok(pending(r, r.param("itemCode"))));
        routes.add(SPM + "returnSr/getFaultCode/v1", r -> {
            JsonObject l = lineById(r.param("repairLineId"));
            return l == null ? Envelope.fail("E_NOT_FOUND", "no such line") : Envelope.ok(s(item(s(l, "inventoryItemID")), "returnReason"));
        });
        routes.add(SPM + "returnSr/mvSerialControlFlag/query/v1", r -> {
            JsonObject item = item(r.param("itemId"));
            return Envelope.ok(pick(new JsonObject(), "serialControlFlag=", item == null ? "N" : s(item, "serialControlFlag")));
        });
        routes.add(SPM + "common/queryReturnType", r -> {
            List<JsonObject> types = new ArrayList<>();
            for (JsonElement code : r.json().has("rmaCodes") ? r.json().getAsJsonArray("rmaCodes") : new JsonArray()) {
                Store.select(SR, sr -> s(sr, "incidentNumber").equals(code.getAsString())).forEach(sr -> lines(sr).forEach(l ->
                        types.add(pick(new JsonObject(), "rmaCode=", code.getAsString(), "returnType=", s(item(s(l, "inventoryItemID")),
                                "returnType"), "dispatchConfirmItemId=", s(l, "inventoryItemID")))));
            }
            return Envelope.ok(types);
        });
        routes.add(SPM + "iSupportBaseDesktop/failureSymptom/suggest/query/v1", r -> Envelope.ok(config("badTypes")));
        routes.add(SPM + "returnSr/default/query/v1", r -> Envelope.ok(null));
        routes.add(SPM + "returnSr/ReturnSRRequest/create/v2", PartsEndpoints::createReturn);
        routes.add(SPM + "warehouse/defaultLocation/query/v1", r -> {
            // Type "1" lists the unmanned warehouses; type "2" answers the one default manned warehouse.
            boolean unmanned = "1".equals(r.param("unmannedType"));
            List<JsonObject> found = warehouses(w -> s(w, "unmanflag").equals(unmanned ? "Y" : "N") && s(w, "countryCode").equals(country(r)))
                    .stream().map(PartsEndpoints::location).collect(Collectors.toList());
            return unmanned ? Envelope.ok(found) : Envelope.ok(found.isEmpty() ? null : found.get(0));
        });
        // my returns
        routes.add(SPM + "returnSr/myReturns/query/v4", r -> Envelope.ok(returns(r, l -> true)));
        routes.add(SPM + "returnSr/pendingApproval/query/v1", r -> Envelope.ok(returns(r, l -> "PROCESSING".equals(s(l, "returnStatus")))));
        routes.add(SPM + "returnSr/pendingOffset/query/v2", r -> Envelope.ok(returns(r, WRITE_OFF)));
        routes.add(SPM + "returnSr/returnRo/query/v1", r -> Envelope.ok(returnLines(r, l -> true)));
        routes.add(SPM + "returnSr/pendingApprovalLine/query/v2", r -> Envelope.ok(returnLines(r, l -> "PROCESSING".equals(s(l, "returnStatus")))));
        routes.add(SPM + "returnSr/pendingOffsetSr/query/v1", r -> Envelope.ok(returnLines(r, WRITE_OFF)));
        routes.add(SPM + "returnSr/myReturnInfo/query/v3", r -> Envelope.ok(returnInfo(r.param("returnLineID"))));
        routes.add(SPM + "myReturnInfo/query/v2", r -> Envelope.ok(returnInfo(r.param("returnLineID"))));
        routes.add(SPM + "returnSr/myReturns/lines/query/v3", r -> Envelope.ok(returnLines(r, l -> true)));
        routes.add("/api/spm/digital/returnStatus/query/v1", r -> {
            JsonObject l = returnLine(r.param("returnLineNumber"));
            return Envelope.ok(l == null ? new JsonArray() : l.get("history"));
        });
        Handler attach = r -> {
            JsonArray list = r.json().has("returnEdocList") ? r.json().getAsJsonArray("returnEdocList") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject l = returnLine(s(e.getAsJsonObject(), "returnLineId"));
                if (l == null) {
                    return Envelope.fail("E_NOT_FOUND", "no such return line");
                }
                l.addProperty("locator", s(e.getAsJsonObject(), "locator"));
                l.addProperty("edocsId", s(e.getAsJsonObject(), "edocId"));
                l.addProperty("returnStatus", "PENDING_WRITE_OFF");
                l.getAsJsonArray("history").add(node("Stored at " + s(e.getAsJsonObject(), "locator"), user(r), now()));
            }
            return Envelope.ok(null);
        };
        routes.add(SPM + "returnSr/returnInfo/attachment/submit/v1", attach);
        routes.add(SPM + "sr/attachment/submit/v1", attach);
        routes.add(SPM + "returnSr/returnSrList/query/v1", r -> Envelope.ok(Store.select(RETURNS, x -> s(x, "user").equals(user(r)))
                .stream().flatMap(x -> lines(x).stream().map(l -> {
                    JsonObject row = pick(l, "returnItem", "returnDesc", "returnStatus", "rmaCode", "returnLineID", "vendorItem",
                            "vendorName", "itemModel", "customerItem");
                    row.addProperty("consignee", s(x, "contactPersion"));
                    row.addProperty("createdBy", s(x, "user"));
                    row.addProperty("creationDate", phoneTime(s(x, "returnDate")));
                    row.addProperty("returnStatus", shownStatus(l));
                    return row;
                })).filter(l -> (s(l, "returnItem") + s(l, "rmaCode") + s(l, "returnDesc")).toLowerCase()
                        .contains(r.param("searchContent", "").toLowerCase()) && recent(s(l, "creationDate"), r.param("lastDate")))
                .collect(Collectors.toList())));
        // approvals
        routes.add(SPM + "rma/sr/approving/query/v1", r -> Envelope.ok(Store.select(SR, approvals(user(r))).stream()
                .map(sr -> pick(sr, "headerId", "approvalStatus", "creationDate=", phoneTime(s(sr, "creationDate")), "smartbox=", s(sr, "smartBox"), "creator=", s(sr, "user"),
                        "qty=", String.valueOf(lines(sr).stream().mapToInt(l -> num(s(l, "quantity"))).sum())))
                .collect(Collectors.toList())));
        routes.add(SPM + "rma/dr/query/v2", r -> {
            JsonObject sr = Store.first(SR, x -> s(x, "headerId").equals(r.param("headerId")));
            if (sr == null) {
                return Envelope.fail("E_NOT_FOUND", "no such request");
            }
            JsonObject detail = pick(sr, "headerId", "address", "comments", "approveNotes", "delieverType", "locationCode=",
                    s(sr, "interLocationCode"), "contactName=", s(sr, "consignees"), "phoneNumber=", s(sr, "mobileNumber"), "creator=",
                    s(sr, "user"), "createdDate=", phoneTime(s(sr, "creationDate")), "approveStatus=", s(sr, "approvalStatus"), "approver=", s(sr, "approver"), "customer=", s(sr, "customerName"));
            detail.add("xList", arr(lines(sr).stream().map(l -> pick(l, "itemCode", "vendorItem", "vendorName", "softVersion",
                    "hardVersion", "itemModel", "customerItem", "remark", "qty=", s(l, "quantity"), "lineId=", s(l, "repairLineID"),
                    "descrption=", s(l, "itemDescription"), "invertoryItemId=", s(l, "inventoryItemID"))).collect(Collectors.toList())));
            return Envelope.ok(detail);
        });
        routes.add(SPM + "rma/sr/approve/v1", r -> {
            JsonObject sr = approving(r, "approver");
            if (sr == null) {
                return Envelope.fail("E_APPROVE", "nothing to approve");
            }
            sr.addProperty("approveNotes", r.param("approveNotes", ""));
            sr.addProperty("approvalStatus", "Approved".equals(r.param("approveStatus")) ? "Approved" : "Rejected");
            if ("Approved".equals(s(sr, "approvalStatus"))) {
                ship(sr);
            }
            return Envelope.ok(null);
        });
        routes.add(SPM + "iSupportBaseDesktop/user/approve/revokeApprove/v1", r -> {
            JsonObject sr = approving(r, "user");
            if (sr == null) {
                return Envelope.fail("E_REVOKE", "nothing to revoke");
            }
            sr.addProperty("approvalStatus", "Revoked");
            return Envelope.ok(new JsonArray());
        });
        routes.add(SPM + "rma/deleteCcrSrHeader/v1", r -> Store.delete(SR, sr -> s(sr, "headerId").equals(r.param("headerId"))
                && Arrays.asList("Rejected", "Revoked").contains(s(sr, "approvalStatus"))) == 0
                ? Envelope.fail("E_DELETE", "only rejected or revoked requests can be deleted") : Envelope.ok(new JsonArray()));
        // scan
        routes.add(SPM + "rma/serial/parse/v3", r -> {
            String code = r.param("barCode", "").trim();
            JsonObject item = items(i -> carries(i, code) || code.equalsIgnoreCase(s(i, "itemCode"))).stream()
                    .findFirst().orElse(null);
            if (item == null || code.isEmpty()) {
                return Envelope.fail("E_SERIAL", "unknown serial number: " + code);
            }
            return Envelope.ok(pick(item, "itemID", "itemDesc", "itemModel", "vendorItem", "vendorName", "customerItem", "itemNumber=",
                    s(item, "itemCode"), "serailNumber=", code.equalsIgnoreCase(s(item, "itemCode")) ? "" : code, "itemRev=",
                    item.getAsJsonArray("revisions").size() > 0 ? item.getAsJsonArray("revisions").get(0).getAsString() : ""));
        });
        routes.add("/api/spm/common/warehouseEnterOpen/query/v1", r -> {
            String locator = r.param("locationCode", "");
            if (warehouses(w -> w.getAsJsonArray("locators").toString().contains("\"" + locator + "\"")).isEmpty()) {
                return Envelope.fail("E_LOCATOR", "unknown locator: " + locator);
            }
            Store.insert("parts_opened", pick(new JsonObject(), "locator=", locator, "user=", r.param("accountNo", ""), "date=", now()));
            return Envelope.ok("200");
        });
        // smart boxes and areas
        routes.add(SPM + "smartbox/smartboxlist/query/v1", r -> Envelope.ok(boxes(b -> s(b, "countryCode").equals(r.param("countryCode", ""))
                && s(b, "provinceStateName").contains(r.param("provinceStateName", "")) && s(b, "cityName").contains(r.param("cityName", ""))
                && s(b, "countyName").contains(r.param("county", ""))).stream().map(b -> {
                    JsonObject box = pick(b, "organizationId", "smartbox", "locationId", "countryName", "provinceStateName", "cityName",
                            "countyName", "address", "phoneNumber", "longitudeLatitude");
                    box.addProperty("qty", b.getAsJsonObject("stock").has(r.param("invertoryItemId", "")) ? s(b.getAsJsonObject("stock"),
                            r.param("invertoryItemId")) : "0");
                    return box;
                }).collect(Collectors.toList())));
        routes.add(SPM + "smartbox/smartboxItemATP/query/v1", r -> {
            JsonObject box = boxes(b -> s(b, "organizationId").equals(r.param("organizationId"))).stream().findFirst().orElse(null);
            if (box == null) {
                return Envelope.fail("E_NOT_FOUND", "no such smart box");
            }
            List<JsonObject> found = new ArrayList<>();
            for (Map.Entry<String, JsonElement> stock : box.getAsJsonObject("stock").entrySet()) {
                JsonObject i = item(stock.getKey());
                if (i != null && contains(i, r.param("searchKey"))) {
                    i.addProperty("qty", stock.getValue().getAsString());
                    found.add(i);
                }
            }
            // Each row carries the count of all matches, which the app's paging reads from the first row.
            found.forEach(i -> i.addProperty("rowCount", String.valueOf(found.size())));
            return Envelope.ok(range(found, r.intParam("fromRownum", 1), r.intParam("toRownum", found.size())));
        });
        routes.add(SPM + "config/getCityList/query/v1", r -> {
            String province = regions("provinces").stream().filter(p -> s(p, "provinceName").equals(r.param("provinceaName")))
                    .map(p -> s(p, "provinceCode")).findFirst().orElse(null);
            return Envelope.ok(filter(regions("cities"), c -> s(c, "provinceCode").equals(province)));
        });
        // main app: accounts, permissions, work notes
        routes.add(SPM + "sr/queryLivechat/v1", r -> Envelope.ok(pick(new JsonObject(), "permission=", "Y", "callCenter=", "Y", "returnStatus=", "S")));
        routes.add("/api/spm/digital/visualizationPrivs/query/v1", r -> Envelope.ok(pick(new JsonObject(), "flag=", "Y", "returnStatus=", "S")));
        routes.add("/api/spm/config/customerSite/titleDisplay/query/v1", r -> {
            JsonObject title = config().getAsJsonObject("siteTitle").deepCopy();
            title.addProperty("customerId", r.param("customerId", ""));
            return Envelope.ok(title);
        });
        // A sub-account's main accounts, the current one (parentUid) first.
        Handler parents = r -> Envelope.ok(Store.select(AccountEndpoints.ACCOUNTS, a -> mainAccounts(account(r)).contains(s(a, "uid"))
                && !s(a, "uid").isEmpty()).stream().sorted((a, b) -> Boolean.compare(!s(account(r), "parentUid").equals(s(a, "uid")),
                !s(account(r), "parentUid").equals(s(b, "uid")))).map(a -> pick(new JsonObject(), "ownerAccout=", s(a, "name"), "ownerAccoutId=",
                s(a, "id"), "cellphoneNumber=", s(a, "phone"))).collect(Collectors.toList()));
        routes.add(SPM + "account/getParentAccountList/v1", parents);
        routes.add(SPM + "subaccount/getParentAccountList/v1", parents);
        Handler setDefault = r -> {
            // subUserId is the caller, userId the main account it chooses.
            JsonObject parent = Store.first(AccountEndpoints.ACCOUNTS, a -> s(a, "id").equals(r.param("userId")));
            JsonObject sub = Store.first(AccountEndpoints.ACCOUNTS, a -> s(a, "id").equals(r.param("subUserId")));
            if (parent == null || sub == null) {
                return Envelope.fail("E_NOT_FOUND", "no such account");
            }
            // The sub-account keeps its other main accounts; the switch changes only the one it works for.
            JsonArray others = new JsonArray();
            mainAccounts(sub).stream().filter(u -> !u.isEmpty() && !u.equals(s(parent, "uid"))).distinct().forEach(others::add);
            sub.add("mainAccounts", others);
            sub.addProperty("parentUid", s(parent, "uid"));
            sub.addProperty("parentContactName", s(parent, "name"));
            sub.addProperty("parentCellphoneNumber", s(parent, "phone"));
            return Envelope.ok(null);
        };
        routes.add(SPM + "account/setDefaultAccount/v1", setDefault);
        routes.add(SPM + "subaccount/setDefaultAccount/v1", setDefault);
        Handler notes = r -> {
            List<JsonObject> mine = Store.select(NOTES, n -> s(n, "user").equals(user(r)) && !"Y".equals(s(n, "deleted")));
            int page = r.intParam("curPage", 1);
            int size = r.intParam("pageSize", 10);
            JsonObject answer = new JsonObject();
            answer.add("pageVO", pick(new JsonObject(), "curPage=", String.valueOf(page), "pageSize=", String.valueOf(size), "totalRows=",
                    String.valueOf(mine.size()), "totalPages=", String.valueOf((mine.size() + size - 1) / Math.max(size, 1))));
            answer.add("result", arr(Envelope.page(mine, page, size)));
            return Envelope.ok(answer);
        };
        routes.add(SPM + "messageDetail/query/v1", notes);
        routes.add("/api/spm/common/app/messageDetail/query/v1", notes);
        Handler update = r -> {
            JsonObject note = Store.first(NOTES, n -> s(n, "noteId").equals(r.param("noteId")) && s(n, "user").equals(user(r)));
            if (note == null) {
                return Envelope.fail("E_NOT_FOUND", "no such note");
            }
            note.addProperty("readerFlag", "Y");
            note.addProperty("deleted", r.param("delFlag", "N"));
            return Envelope.ok(null);
        };
        routes.add(SPM + "message/update/v1", update);
        routes.add("/api/spm/common/app/message/update/v1", update);
    }

    // ---- requests ----

    private static Object createSr(Request r) {
        JsonObject body = r.json();
        JsonObject head = body.has("srHeader") ? body.getAsJsonObject("srHeader") : new JsonObject();
        JsonArray given = body.has("srLineList") ? body.getAsJsonArray("srLineList") : new JsonArray();
        if (given.size() == 0) {
            return Envelope.fail("E_NO_LINES", "no parts requested");
        }
        JsonObject account = account(r);
        JsonObject sr = head.deepCopy();
        String id = String.valueOf(Store.nextId());
        sr.addProperty("incidentID", id);
        sr.addProperty("headerId", id);
        sr.addProperty("user", user(r));
        sr.addProperty("creationDate", now());
        sr.addProperty("customerName", s(account, "customerName"));
        JsonObject address = contact(r);
        sr.addProperty("consignees", s(address, "contactName"));
        sr.addProperty("mobileNumber", s(address, "cellphoneNumber"));
        sr.addProperty("address", s(address, "address"));
        JsonObject location = warehouses(w -> s(w, "interLocationId").equals(s(head, "interLocationId"))).stream().findFirst().orElse(null);
        sr.addProperty("interLocationCode", s(location, "interLocationCode"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : given) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            JsonObject item = item(s(line, "inventoryItemID"));
            if (item == null) {
                return Envelope.fail("E_ITEM", "unknown item " + s(line, "inventoryItemID"));
            }
            if (num(s(line, "quantity")) < 1) {
                return Envelope.fail("E_QTY", "quantity of " + s(item, "itemCode") + " must be at least 1");
            }
            for (String f : new String[] {"itemCode", "itemModel", "vendorItem", "vendorName", "customerItem", "ship"}) {
                line.addProperty(f, s(item, f));
            }
            line.addProperty("itemDescription", s(item, "itemDesc"));
            line.addProperty("repairLineID", String.valueOf(Store.nextId()));
            line.addProperty("creationDate", now());
            line.addProperty("dataType", "WAITING_FOR_PRO");
            line.addProperty("lineSiteName", s(line, "siteName"));
            line.addProperty("consignee", s(sr, "consignees"));
            line.addProperty("address", s(sr, "address"));
            line.addProperty("city", s(sr, "siteName").isEmpty() ? "Shenzhen" : s(sr, "siteName"));
            reached(line);
            lines.add(line);
        }
        sr.add("lines", lines);
        boolean approve = account != null && !s(account, "parentUid").isEmpty() && !"N".equals(s(account, "needApproveFlag"));
        if (approve) {
            sr.addProperty("approvalStatus", "Approving");
            sr.addProperty("approver", s(account, "parentUid"));
        } else {
            ship(sr);
        }
        Store.insert(SR, sr);
        Store.insert(NOTES, pick(sr, "incidentNumber", "address", "user", "noteId=", String.valueOf(Store.nextId()), "incidentId=", id,
                "consignee=", s(sr, "consignees"), "noteType=", "SR", "sourceType=", "spm-request", "creationDate=", now(), "srCreationDate=",
                now(), "readerFlag=", "N", "itemCode=", s(lines.get(0).getAsJsonObject(), "itemCode"), "repairLineId=",
                s(lines.get(0).getAsJsonObject(), "repairLineID")));
        return Envelope.ok(pick(sr, "incidentID", "incidentNumber"));
    }

    /** The stand-in warehouse: numbers the request and ships each line whose item is in stock. */
    private static void ship(JsonObject sr) {
        sr.addProperty("incidentNumber", String.valueOf(900000000L + Long.parseLong(s(sr, "incidentID"))));
        for (JsonObject l : lines(sr)) {
            boolean stock = item(s(l, "inventoryItemID")).get("stock").getAsInt() > 0;
            l.addProperty("repairNumber", "RO" + s(l, "repairLineID"));
            l.addProperty("dataType", stock ? "WAITING_FOR_POD" : "WAITING_FOR_SHIP");
            l.addProperty("dueDate", now());
            reached(l);
            if (stock) {
                l.addProperty("plNO", "PL" + s(l, "repairLineID"));
                l.addProperty("waybill", "EXPRESS".equals(s(l, "ship")) ? "WB" + s(l, "repairLineID") : "");
                l.addProperty("lsp", "EXPRESS".equals(s(l, "ship")) ? "SF" : "Truck");
                JsonArray track = new JsonArray();
                track.add(pick(new JsonObject(), "areaName=", "Shenzhen", "context=", "Picked up at the warehouse", "status=", "1",
                        "time=", now(), "lat=", "22.63", "lng=", "114.06", "position=", now() + " Shenzhen", "createDate=", now()));
                track.add(pick(new JsonObject(), "areaName=", s(l, "city"), "context=", "Out for delivery", "status=", "2", "time=", now(),
                        "lat=", "22.54", "lng=", "113.94", "position=", now() + " " + s(l, "city"), "createDate=", now()));
                l.add("track", track);
            }
        }
    }

    /** The requests a list asks for: queryType "2" those of the caller's sub-accounts, else the caller's own. */
    private static Predicate<JsonObject> requests(Request r) {
        String me = user(r);
        List<String> subs = Store.select(AccountEndpoints.ACCOUNTS, a -> mainAccounts(a).contains(me)).stream().map(a -> s(a, "uid"))
                .collect(Collectors.toList());
        return "2".equals(r.param("queryType")) ? sr -> subs.contains(s(sr, "user")) : sr -> s(sr, "user").equals(me);
    }

    /** The lines of the numbered requests that srs keeps, of the given state (null: all), one row each. */
    private static List<JsonObject> lineRows(Predicate<JsonObject> srs, String dataType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sr : Store.select(SR, x -> srs.test(x) && !s(x, "incidentNumber").isEmpty())) {
            for (JsonObject l : lines(sr)) {
                if (dataType == null || dataType.equals(s(l, "dataType"))) {
                    JsonObject row = header(sr);
                    for (String f : new String[] {"repairLineID", "repairNumber", "itemCode", "itemDescription", "quantity", "itemModel",
                            "vendorName", "vendorItem", "inventoryItemID", "plNO"}) {
                        row.addProperty(f, s(l, f));
                    }
                    row.addProperty("type", s(l, "dataType"));
                    row.addProperty("status", s(l, "dataType"));
                    row.addProperty("customerItem", s(l, "customerItem"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static JsonObject header(JsonObject sr) {
        return pick(sr, "incidentID", "incidentNumber", "creationDate=", phoneTime(s(sr, "creationDate")), "customerName", "consignees", "address", "mobileNumber", "interLocationCode",
                "siteName", "approveNotes", "customerTicketNo=", s(sr, "customerTitickNo"), "delieveryType=", s(sr, "delieverType"),
                "summary=", s(sr, "remarkVal"), "creator=", s(sr, "user"), "userName=", s(sr, "user"), "custUnReadNum=", unread(sr));
    }

    /** The unread count of the request's chat: the engineers' messages after the customer's last one, as the message box counts them. */
    private static String unread(JsonObject sr) {
        int unread = 0;
        for (JsonObject m : Store.select(LiveChatEndpoints.MESSAGES, m -> s(m, "srNumber").equals(s(sr, "incidentNumber")))) {
            unread = "2".equals(s(m, "msgUserType")) ? 0 : unread + 1;
        }
        return String.valueOf(unread);
    }

    /** Keeps when a line reached its stage and the stages before it, for the state tree. */
    private static void reached(JsonObject l) {
        if (!l.has("stageDates")) {
            l.add("stageDates", new JsonObject());
        }
        for (String stage : STAGES.subList(0, STAGES.indexOf(stage(l)) + 1)) {
            if (!l.getAsJsonObject("stageDates").has(stage)) {
                l.getAsJsonObject("stageDates").addProperty(stage, now());
            }
        }
    }

    /** The stage of a line in the request's state tree. */
    private static String stage(JsonObject l) {
        String type = s(l, "dataType");
        return "WAITING_FOR_SHIP".equals(type) ? "WAITING_FOR_SHIP" : "WAITING_FOR_POD".equals(type) ? "GOOD_PART_INTRANSIT"
                : "WAITING_FOR_PRO".equals(type) ? "VALIDATION" : "POD_CONFIRMED";
    }

    private static String srType(String type) {
        return type == null || type.isEmpty() ? null : "WAITINGPROCESS".equals(type) ? "WAITING_FOR_PRO" : "WAITING_FOR_" + type;
    }

    private static int setLines(Request r, Predicate<JsonObject> which, String dataType) {
        int n = 0;
        for (JsonObject sr : Store.select(SR, x -> s(x, "user").equals(user(r)))) {
            for (JsonObject l : lines(sr)) {
                if (which.test(l)) {
                    l.addProperty("dataType", dataType);
                    reached(l);
                    n++;
                }
            }
        }
        return n;
    }

    /** The approvals list of a user: the requests waiting for the user's approval and the user's own ones not approved. */
    private static Predicate<JsonObject> approvals(String user) {
        return sr -> !s(sr, "approvalStatus").isEmpty() && (s(sr, "approver").equals(user) && "Approving".equals(s(sr, "approvalStatus"))
                || s(sr, "user").equals(user) && !"Approved".equals(s(sr, "approvalStatus")));
    }

    private static JsonObject approving(Request r, String who) {
        return Store.first(SR, x -> s(x, "headerId").equals(r.param("headerId")) && s(x, who).equals(user(r))
                && "Approving".equals(s(x, "approvalStatus")));
    }

    private static Object manageSite(Request r) {
        JsonObject body = r.json();
        String action = s(body, "actionType");
        if ("DEL".equals(action)) {
            Store.delete(SITES, x -> s(x, "siteId").equals(s(body, "siteId")) && s(x, "customerId").equals(s(body, "customerId")));
        } else {
            if (s(body, "siteName").isEmpty()) {
                return Envelope.fail("E_SITE", "site name required");
            }
            JsonObject site = Store.first(SITES, x -> s(x, "siteId").equals(s(body, "siteId")));
            if (site == null) {
                site = Store.insert(SITES, new JsonObject());
                site.addProperty("siteId", String.valueOf(Store.nextId()));
            }
            for (String f : new String[] {"siteName", "customerId", "address", "countryCode", "provinceId", "cityId", "districtId",
                    "primaryFlag"}) {
                site.addProperty(f, s(body, f));
            }
            site.addProperty("province", region("provinces", "provinceCode", s(body, "provinceId"), "provinceName"));
            site.addProperty("city", region("cities", "cityCode", s(body, "cityId"), "cityName"));
            site.addProperty("district", region("districts", "districtCode", s(body, "districtId"), "districtName"));
            site.addProperty("addresslov", s(site, "province") + " " + s(site, "city") + " " + s(body, "address"));
        }
        List<String> ids = Store.select(SITES, x -> s(x, "customerId").equals(s(body, "customerId"))).stream()
                .map(x -> s(x, "siteId")).collect(Collectors.toList());
        return Envelope.ok(ids);
    }

    // ---- returns ----

    private static List<JsonObject> pending(Request r, String itemCode) {
        List<String> returned = Store.select(RETURNS, x -> true).stream().flatMap(x -> lines(x).stream())
                .map(l -> s(l, "repairLineID")).collect(Collectors.toList());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sr : Store.select(SR, x -> s(x, "user").equals(user(r)))) {
            for (JsonObject l : lines(sr)) {
                JsonObject item = item(s(l, "inventoryItemID"));
                if (Arrays.asList("WAITING_FOR_APPRAISE", "CLOSED").contains(s(l, "dataType"))
                        && item.get("returnable").getAsBoolean() && !returned.contains(s(l, "repairLineID"))
                        && (itemCode == null || itemCode.equalsIgnoreCase(s(l, "itemCode")))) {
                    JsonObject row = pick(l, "repairLineID", "vendorItem", "vendorName", "itemModel", "customerItem", "consignee",
                            "siteName", "rmaCode=", s(sr, "incidentNumber"), "sr=", s(sr, "incidentNumber"), "incidentID=", s(sr, "incidentID"),
                            "waitingReturnItemID=", s(l, "inventoryItemID"), "waitingReturnItemCode=", s(l, "itemCode"),
                            "waitingReturnItemDesc=", s(l, "itemDescription"), "waitingReturnQty=", s(l, "quantity"), "requestDate=",
                            phoneTime(s(l, "creationDate")), "serialControlFlag=", s(item, "serialControlFlag"), "lineSiteName=", s(l, "siteName"),
                            "userName=", s(sr, "user"), "customerID=", s(account(r), "id"), "inboundOrgID=", "301");
                    // A faulty part asks for its fault type (required) and description.
                    String faulty = "FAULTY".equals(s(item, "returnType")) ? "Y" : "N";
                    for (String f : new String[] {"faultyTypeFlag", "faultyDescFlag", "faultyTypeNeed"}) {
                        row.addProperty(f, faulty);
                    }
                    row.addProperty("faultyDescNeed", "N");
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static Object createReturn(Request r) {
        JsonObject body = r.json();
        JsonObject head = body.has("returnSrHeader") ? body.getAsJsonObject("returnSrHeader") : new JsonObject();
        JsonArray given = body.has("returnSrLineList") ? body.getAsJsonArray("returnSrLineList") : new JsonArray();
        List<JsonObject> open = pending(r, null);
        JsonObject ret = head.deepCopy();
        String number = "RT" + Store.nextId();
        ret.addProperty("returnNumber", number);
        ret.addProperty("user", user(r));
        ret.addProperty("returnDate", now());
        JsonArray lines = new JsonArray();
        for (JsonElement e : given) {
            JsonObject in = e.getAsJsonObject();
            JsonObject p = open.stream().filter(x -> s(x, "repairLineID").equals(s(in, "repairLineID"))).findFirst().orElse(null);
            if (p == null) {
                return Envelope.fail("E_RETURN", "line " + s(in, "repairLineID") + " has nothing to return");
            }
            JsonObject l = in.deepCopy();
            String id = String.valueOf(Store.nextId());
            JsonObject item = item(s(in, "inventoryItemID"));
            for (String[] f : new String[][] {{"returnLineID", id}, {"srID", s(p, "incidentID")}, {"rmaCode", s(p, "rmaCode")},
                    {"returnItem", s(item, "itemCode")}, {"returnDesc", s(item, "itemDesc")}, {"requestQuantity", s(in, "quantity")},
                    {"requestDate", now()}, {"returnStatus", "PROCESSING"}, {"returnType", s(head, "returnType")},
                    {"vendorItem", s(item, "vendorItem")}, {"vendorName", s(item, "vendorName")}, {"itemModel", s(item, "itemModel")},
                    {"customerItem", s(item, "customerItem")}, {"sn", s(in, "returnSerialNumber")}, {"comments", s(head, "remark")},
                    {"sr", s(p, "rmaCode")}, {"failureSymptomDescription", s(in, "failureSymptomDescription")}}) {
                l.addProperty(f[0], f[1]);
            }
            l.add("history", new JsonArray());
            l.getAsJsonArray("history").add(node("Return submitted", user(r), now()));
            lines.add(l);
        }
        if (lines.size() == 0) {
            return Envelope.fail("E_RETURN", "no parts to return");
        }
        ret.add("lines", lines);
        Store.insert(RETURNS, ret);
        Store.insert(NOTES, pick(ret, "returnNumber", "address", "user", "incidentNumber=", number, "noteId=", String.valueOf(Store.nextId()), "consignee=",
                s(ret, "contactPersion"), "noteType=", "RETURN", "sourceType=", "spm-return", "creationDate=", now(), "readerFlag=", "N",
                "returnLineId=", s(lines.get(0).getAsJsonObject(), "returnLineID"), "itemCode=", s(lines.get(0).getAsJsonObject(), "returnItem")));
        return Envelope.ok(number);
    }

    private static List<JsonObject> returns(Request r, Predicate<JsonObject> line) {
        return Store.select(RETURNS, x -> s(x, "user").equals(user(r)) && lines(x).stream().anyMatch(line)).stream()
                .map(x -> pick(x, "address", "contactPersion", "returnDate=", phoneTime(s(x, "returnDate")), "returnNumber", "tel", "userName=", s(x, "user"),
                        "waitingQty=", String.valueOf(lines(x).stream().filter(line).count()))).collect(Collectors.toList());
    }

    private static List<JsonObject> returnLines(Request r, Predicate<JsonObject> line) {
        JsonObject x = Store.first(RETURNS, ret -> s(ret, "returnNumber").equals(r.param("returnNumber")) && s(ret, "user").equals(user(r)));
        return x == null ? new ArrayList<>() : lines(x).stream().filter(line).map(l -> {
            JsonObject row = l.deepCopy();
            row.addProperty("returnStatus", shownStatus(l));
            return row;
        }).collect(Collectors.toList());
    }

    private static JsonObject returnLine(String id) {
        return Store.select(RETURNS, x -> true).stream().flatMap(x -> lines(x).stream()).filter(l -> s(l, "returnLineID").equals(id))
                .findFirst().orElse(null);
    }

    private static JsonObject returnInfo(String lineId) {
        JsonObject x = Store.first(RETURNS, ret -> lines(ret).stream().anyMatch(l -> s(l, "returnLineID").equals(lineId)));
        if (x == null) {
            return null;
        }
        JsonObject l = returnLine(lineId);
        // An unmanned warehouse's locker opens with a password that lasts three days; a read after that gives a new one.
        if (unmanned(x) && !recent(s(x, "passwordDate"), "LAST3DAYS")) {
            x.addProperty("returnPassword", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            x.addProperty("passwordDate", now());
        }
        return pick(l, "rmaCode", "vendorItem", "vendorName", "itemModel", "customerItem", "returnType", "comments", "returnNumber=",
                s(x, "returnNumber"), "address=", s(x, "address"), "tel=", s(x, "tel"), "contactPerson=", s(x, "contactPersion"),
                "returnDate=", phoneTime(s(x, "returnDate")), "returnItemCode=", s(l, "returnItem"), "returnItemDesc=", s(l, "returnDesc"),
                "returnVendorItem=", s(l, "vendorItem"), "returnVendorName=", s(l, "vendorName"), "returnItemModel=", s(l, "itemModel"), "failureSymptom=", s(l, "detailFailureSymptom"),
                "quantity=", s(l, "requestQuantity"), "requestQuantity=", s(l, "requestQuantity"), "partStatus=", shownStatus(l),
                "returnSerialNumber=", s(l, "sn"), "failureDescription=", s(l, "failureSymptomDescription"), "wheterPacked=",
                s(x, "attribute4"), "unmanflag=", unmanned(x) ? "U" : "N", "returnPassword=", s(x, "returnPassword"), "passwordDate=",
                phoneTime(s(x, "passwordDate")));
    }

    /** The uids of an account's main accounts: its current parent and those of its list "mainAccounts". */
    static List<String> mainAccounts(JsonObject a) {
        List<String> uids = new ArrayList<>(Arrays.asList(s(a, "parentUid")));
        if (a != null && a.has("mainAccounts")) {
            a.getAsJsonArray("mainAccounts").forEach(e -> uids.add(e.getAsString()));
        }
        return uids;
    }

    /** A return line's status in the words the app compares: processing waits for approval, then for receiving. */
    private static String shownStatus(JsonObject l) {
        String status = s(l, "returnStatus");
        return "PROCESSING".equals(status) ? "Waiting for Approval" : "PENDING_WRITE_OFF".equals(status) ? "Waiting for Receiving" : status;
    }

    /** Whether a return goes to an unmanned warehouse (a good part's header swaps the org and subinventory). */
    private static boolean unmanned(JsonObject ret) {
        return !warehouses(w -> "Y".equals(s(w, "unmanflag")) && Arrays.asList(s(ret, "inboundOrgID"), s(ret, "returnSubinv"))
                .contains(s(w, "organizationId"))).isEmpty();
    }

    // ---- helpers ----

    static String s(JsonObject row, String field) {
        return Store.str(row, field);
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies the named fields of a row; a name ending in "=" takes the next argument as its value instead. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].endsWith("=")) {
                out.addProperty(fields[i].substring(0, fields[i].length() - 1), fields[++i]);
            } else {
                out.addProperty(fields[i], s(row, fields[i]));
            }
        }
        return out;
    }

    /** Rows from..to, counted from 1; a start of 0 is the first row. */
    private static List<JsonObject> range(List<JsonObject> rows, int from, int to) {
        int start = Math.max(from, 1);
        int end = Math.min(to, rows.size());
        return start > end ? new ArrayList<>() : new ArrayList<>(rows.subList(start - 1, end));
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        return rows.stream().filter(keep).collect(Collectors.toList());
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Store.data(name).getAsJsonArray()) {
            rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    private static JsonObject config() {
        return Store.data("parts_config").getAsJsonObject();
    }

    private static List<JsonObject> config(String name) {
        List<JsonObject> rows = new ArrayList<>();
        config().getAsJsonArray(name).forEach(e -> rows.add(e.getAsJsonObject().deepCopy()));
        return rows;
    }

    private static List<JsonObject> items(Predicate<JsonObject> keep) {
        return filter(list("parts_items"), keep);
    }

    private static JsonObject item(String idOrCode) {
        return items(i -> s(i, "itemID").equals(idOrCode) || s(i, "itemCode").equals(idOrCode)).stream().findFirst().orElse(null);
    }

    private static boolean contains(JsonObject item, String key) {
        String k = key == null ? "" : key.trim().toLowerCase();
        return (s(item, "itemCode") + " " + s(item, "itemDesc") + " " + s(item, "customerItem") + " " + s(item, "vendorItem") + " "
                + s(item, "itemModel")).toLowerCase().contains(k) || carries(item, key);
    }

    /** Whether a serial number carries the item's code, as the serial parse reads it: it starts with the item's snPrefix. */
    private static boolean carries(JsonObject item, String serial) {
        return serial != null && serial.trim().toUpperCase().startsWith(s(item, "snPrefix"));
    }

    private static boolean matchesExactly(JsonObject item, String key) {
        return key != null && !key.trim().isEmpty() && Arrays.asList(s(item, "itemCode"), s(item, "customerItem"), s(item, "vendorItem"))
                .stream().anyMatch(v -> v.equalsIgnoreCase(key.trim())) || carries(item, key);
    }

    private static JsonObject biRow(JsonObject i) {
        JsonObject row = new JsonObject();
        row.addProperty("ITEM_ID", num(s(i, "itemID")));
        row.addProperty("ITEM_CODE", s(i, "itemCode"));
        row.addProperty("ITEM_DESC", s(i, "itemDesc"));
        row.addProperty("ITEM_CN_DESC", s(i, "itemDesc"));
        row.addProperty("CUST_ITEM_CODE", s(i, "customerItem"));
        row.addProperty("FACTORY_ITEM_CODE", s(i, "vendorItem"));
        row.addProperty("FACTORY_NAME", s(i, "vendorName"));
        row.addProperty("SERIAL_CONTROL_FLAG", s(i, "serialControlFlag"));
        row.addProperty("REV_CONTROL_FLAG", s(i, "revControlFlag"));
        row.addProperty("IS_NSP_FLAG", s(i, "isNspItem"));
        return row;
    }

    private static JsonObject authRow(JsonObject i) {
        JsonObject row = pick(i, "itemID", "itemCode", "itemDesc", "itemModel", "vendorItem", "vendorName", "customerItem");
        row.addProperty("revisionControlFlag", s(i, "revControlFlag"));
        row.addProperty("serialNumberControlFlag", s(i, "serialControlFlag"));
        return row;
    }

    private static List<JsonObject> warehouses(Predicate<JsonObject> keep) {
        return filter(list("parts_warehouses"), keep);
    }

    private static JsonObject location(JsonObject w) {
        return pick(w, "interLocationId", "interLocationCode", "interContactName", "interContactPhone", "interContactAddress",
                "organizationId", "subinventoryCode", "unmanflag");
    }

    /** The pick-up point of the user's latest request that had one, or null. */
    private static String lastLocationId(Request r) {
        List<JsonObject> mine = Store.select(SR, sr -> s(sr, "user").equals(user(r)) && !s(sr, "interLocationId").isEmpty());
        return mine.isEmpty() ? null : s(mine.get(mine.size() - 1), "interLocationId");
    }

    private static List<JsonObject> boxes(Predicate<JsonObject> keep) {
        return filter(list("parts_smartboxes"), keep);
    }

    /** Regions of the personal centre's reference data (stubs/server/data/mine_regions.json). */
    private static List<JsonObject> regions(String level) {
        List<JsonObject> rows = new ArrayList<>();
        Store.data("mine_regions").getAsJsonObject().getAsJsonArray(level).forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    private static String region(String level, String codeField, String code, String nameField) {
        return regions(level).stream().filter(x -> s(x, codeField).equals(code)).map(x -> s(x, nameField)).findFirst().orElse("");
    }

    private static JsonObject sr(String incidentIdOrNumber) {
        return Store.first(SR, x -> !s(x, "incidentID").isEmpty() && (s(x, "incidentID").equals(incidentIdOrNumber)
                || s(x, "incidentNumber").equals(incidentIdOrNumber)));
    }

    static List<JsonObject> lines(JsonObject holder) {
        List<JsonObject> rows = new ArrayList<>();
        if (holder != null && holder.has("lines")) {
            holder.getAsJsonArray("lines").forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    private static JsonObject line(String plNo) {
        return Store.select(SR, x -> true).stream().flatMap(x -> lines(x).stream()).filter(l -> s(l, "plNO").equals(plNo))
                .findFirst().orElse(null);
    }

    private static JsonObject lineById(String repairLineId) {
        return Store.select(SR, x -> true).stream().flatMap(x -> lines(x).stream())
                .filter(l -> s(l, "repairLineID").equals(repairLineId)).findFirst().orElse(null);
    }

    private static JsonObject node(String status, String by, String date) {
        return pick(new JsonObject(), "node=", status, "handleStatus=", status, "handleBy=", by, "handleDate=", date, "roType=", "SR",
                "pendingNum=", "0");
    }

    /** The caller's account: by user id (numeric id or uid) in the query, body or header, else by session. */
    static JsonObject account(Request r) {
        String id = r.param("userId", r.param("userID", r.param("subUserId", r.header("userID") == null ? "" : r.header("userID"))));
        JsonObject a = id.isEmpty() ? null : Store.first(AccountEndpoints.ACCOUNTS, x -> s(x, "id").equals(id) || s(x, "uid").equalsIgnoreCase(id));
        if (a == null && r.header("sessionID") != null) {
            a = AccountEndpoints.bySession(r.header("sessionID"));
        }
        return a;
    }

    /** A stable key for the caller: the account uid, else the user id it sent. */
    static String user(Request r) {
        JsonObject a = account(r);
        return a != null ? s(a, "uid") : r.param("userId", r.param("userID", r.header("userID") == null ? "" : r.header("userID")));
    }

    private static String country(Request r) {
        JsonObject a = account(r);
        return a == null || s(a, "country").isEmpty() ? "CN" : s(a, "country");
    }

    /** The caller's name, phone and address, the consignee of a new request. */
    private static JsonObject contact(Request r) {
        JsonObject a = account(r);
        if (a == null) {
            a = AccountEndpoints.find(r.param("name"));
        }
        if (a == null) {
            return null;
        }
        JsonObject out = pick(a, "name", "email", "address=", s(a, "address").isEmpty() ? "1 Main Street" : s(a, "address"));
        out.addProperty("contactName", s(a, "name"));
        out.addProperty("cellphoneNumber", s(a, "phone"));
        return out;
    }

    /** Server times are China time, as the app reads them (DateUtils.convertToLocalTime). */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    /** A stored (China) time in the phone's zone, for the times the app shows as they come (the stand-in runs on the phone's machine). */
    static String phoneTime(String chinaTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = format.parse(chinaTime);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        } catch (java.text.ParseException e) {
            return chinaTime;
        }
    }

    /** Whether a date lies within LAST3DAYS, LASTWEEK, LASTMONTH, LAST3MONTH or LAST6MONTH of today; any other range keeps all. */
    private static boolean recent(String date, String range) {
        int days = "LAST3DAYS".equals(range) ? 3 : "LASTWEEK".equals(range) ? 7 : "LASTMONTH".equals(range) ? 31 : "LAST3MONTH".equals(range) ? 92
                : "LAST6MONTH".equals(range) ? 183 : -1;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return days < 0 || format.parse(date).getTime() > System.currentTimeMillis() - days * 86400000L;
        } catch (java.text.ParseException e) {
            return false;
        }
    }
}
