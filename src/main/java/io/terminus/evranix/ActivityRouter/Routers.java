/*
 * Process-wide router that opens an Activity for a URL string. Mappings are added with map and
 * checked in insertion order. open parses the URL into a Path, and the first Mapping whose match
 * accepts it decides the Activity, the extras and the transition animations. If no mapping
 * matches, nothing is started.
 */
package io.terminus.evranix.ActivityRouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Routers {
    private static Routers routers;
    private List<Mapping> mappings = new ArrayList<Mapping>();

    private Routers() {
        // prevent instantiation
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static Routers getInstance() {
        synchronized (Routers.class) {
            if (routers == null) {
                routers = new Routers();
            }
        }
        return routers;
    }

    public void map(Mapping map) {
        mappings.add(map);
    }

    public void open(Context mContext, String url) {
        Path path = new Path(url);
        Intent intent;
        // Only the first matching mapping is used; the break below ends the loop after one start.
        for (Mapping map : mappings) {
            if (map.match(path)) {
                if (path.isHttp()) {
                    intent = new Intent(mContext, map.getActivity());
                    // Web URLs pass the whole original string as a single extra named by the
                    // mapping, and their query arguments are not copied.
                    intent.putExtra(map.getWebUrlParamName(), url);
                    // Starting an Activity from a non-Activity context such as an Application
                    // needs FLAG_ACTIVITY_NEW_TASK, and overridePendingTransition exists only on
                    // Activity, hence the two instanceof checks.
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(map.getEnterAnim(), map.getExitAnim());
                    }
                } else {
                    intent = new Intent(mContext, map.getActivity());
                    Map<String, Object> arguments = path.getArguments();
                    Set<String> keys = arguments.keySet();
                    Bundle bundle = new Bundle();
                    for (String key : keys) {
                        // The cast holds because Path stores only String values; the mapping's put
                        // decides how each key is written into the bundle.
                        map.put(bundle, key, (String)arguments.get(key));
                    }
                    intent.putExtras(bundle);
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(map.getEnterAnim(), map.getExitAnim());
                    }
                }
                break;
            }
        }
    }

    private void loadLocalConfig() {

    }
}
