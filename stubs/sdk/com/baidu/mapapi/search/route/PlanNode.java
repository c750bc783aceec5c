/* Stand-in for the Baidu map SDK, which no registry serves: a route node, given by a point or by city and place name. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    public LatLng location;
    String city, name;

    public static PlanNode withLocation(LatLng location) {
        PlanNode node = new PlanNode();
        node.location = location;
        return node;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        PlanNode node = new PlanNode();
        node.city = city;
        node.name = name;
        return node;
    }

    public LatLng getLocation() {
        return location;
    }
}
