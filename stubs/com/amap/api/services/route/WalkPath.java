// Stand-in for the AMap SDK's WalkPath: a walking route, one straight step from start to target (metres).
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final float distance;
    private final List<WalkStep> steps;

    WalkPath(float distance, List<WalkStep> steps) {
        this.distance = distance;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
