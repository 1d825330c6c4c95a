/*
 * Builds the whole info window for a marker. getInfoWindow inflates a layout and fills its title
 * and description from the marker's title and snippet. Its navigation view passes the context and
 * marker to CalloutViewWithNavigation.Callout when clicked. getInfoContents returns null, and all
 * content comes from getInfoWindow.
 */
package io.terminus.rnamap.mapview.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

import io.terminus.rctamap.R;
import io.terminus.rnamap.mapview.CalloutViewWithNavigation;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {

    public Context mContext = null;
    public MapInfoWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call, so no state carries over between markers.
        View infoWindow = View.inflate(mContext , R.layout.info_window_layout,null);
        TextView Title = infoWindow.findViewById(R.id.Title);
        Title.setText(marker.getTitle());
        TextView Desc = infoWindow.findViewById(R.id.Desc);
        Desc.setText(marker.getSnippet());

        View Navigation = infoWindow.findViewById(R.id.Navigation);
        Navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalloutViewWithNavigation.Callout(mContext , marker);
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
