/* Stand-in for the Baidu map SDK, which no registry serves. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class SuggestAddrInfo {
    final List<PlanNode> suggestEndNode = new ArrayList<>();

    public List<PlanNode> getSuggestEndNode() {
        return suggestEndNode;
    }
}
