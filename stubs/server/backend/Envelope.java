/*
 * Backend stand-in: the answers the app parses. ReturnMessageVO: returnCode "0" for success, else
 * an error code, returnDesc and returnData.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Envelope {
    private Envelope() {
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("returnCode", "0");
        answer.put("returnDesc", "success");
        answer.put("returnData", data);
        return answer;
    }

    public static Map<String, Object> fail(String code, String desc) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("returnCode", code);
        answer.put("returnDesc", desc);
        answer.put("returnData", null);
        return answer;
    }

    /** One page of rows, pages counted from 1. */
    public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (pageSize <= 0 || from >= rows.size()) {
            return pageSize <= 0 ? new ArrayList<>(rows) : new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }
}
