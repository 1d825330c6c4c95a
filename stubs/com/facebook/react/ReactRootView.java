// Stand-in for React Native's ReactRootView, the view JS renders its components into. No JS
// engine runs here: starting the application creates the host's context (every package's modules
// and view managers) and the view shows the name of the JS application it would run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        reactInstanceManager.createReactContextInBackground();
        TextView name = new TextView(getContext());
        name.setGravity(Gravity.CENTER);
        name.setText(moduleName);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
