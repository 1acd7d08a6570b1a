package com.garvoza.pinche.entity;

import java.util.List;

/**
 * A station's e-fence: its id and name, its centre and the polygon corners.
 */
public class WeilanResult {
    public long id;
    public String name;
    public double latitude;
    public double longitude;
    public List<WeilanInfo> coordinate;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
