// Stand-in for React Native's ChoreographerCompat, the frame clock of its renderer. No JS views
// are drawn here, so it hands out no frames.
package com.facebook.react.modules.core;

public class ChoreographerCompat {

    private static final ChoreographerCompat INSTANCE = new ChoreographerCompat();

    public static ChoreographerCompat getInstance() {
        return INSTANCE;
    }
}
