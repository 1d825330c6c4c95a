package io.terminus.rnamap.model;

import com.facebook.react.bridge.ReadableMap;

/**
 * One point of RNAMMapView's addPoints: its position, the title and description its info window
 * shows and the name of its marker's drawable, read from the point's JS map.
 */
public class MapPointDO {

    private double latitude;
    private double longitude;
    private String title;
    private String desc;
    private String iconImageName;

    public MapPointDO(ReadableMap point) {
        latitude = point.getDouble("latitude");
        longitude = point.getDouble("longitude");
        title = point.hasKey("title") ? point.getString("title") : null;
        desc = point.hasKey("desc") ? point.getString("desc") : null;
        iconImageName = point.hasKey("iconImageName") ? point.getString("iconImageName") : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconImageName() {
        return iconImageName;
    }
}
