package io.terminus.rnamap.mapview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import io.terminus.rctamap.R;

/**
 * The navigation button of a marker's info window: hands the marker's position and title to a
 * navigation app through a geo: intent.
 */
public class CalloutViewWithNavigation {

    public static void Callout(Context context, Marker marker) {
        LatLng position = marker.getPosition();
        String point = position.latitude + "," + position.longitude;
        String label = marker.getTitle() == null ? "" : "(" + marker.getTitle() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + Uri.encode(label)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.map_no_navigation_app, Toast.LENGTH_SHORT).show();
        }
    }
}
