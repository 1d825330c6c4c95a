/*
 * Defines three environments, each with a fixed integer code that is stored in preferences and
 * used as a map key. parseValue converts a code back and returns null for any code other than 0, 1
 * or 2.
 */
package io.terminus.evranix.env;

public enum EnvEnum {

    Test(0),
    Release(1),
    PreRelease(2);

    private int value;

    EnvEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EnvEnum parseValue(int i) {
        EnvEnum ret = null;
        switch (i) {
            case 0:
                ret = Test;
                break;
            case 1:
                ret = Release;
                break;
            case 2:
                ret = PreRelease;
                break;
        }
        return ret;
    }

}
