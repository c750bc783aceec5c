/* Stand-in for the Baidu map SDK, which no registry serves: a route of one straight step between the given points. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
    private final PlanNode terminal;
    private final List<DrivingStep> steps;

    DrivingRouteLine(PlanNode start, PlanNode terminal) {
        this.terminal = terminal;
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(start.location, terminal.location)));
    }

    public PlanNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int[] getTrafficList() {
            return new int[0];
        }
    }
}
