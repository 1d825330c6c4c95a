package io.terminus.monitor.model.Enum;

import io.terminus.evranix.util.NetWorkUtil;

/**
 * The network state a record is made on, one for each of NetWorkUtil's types; getStatus is the
 * text the record carries.
 */
public enum NetInfoEnum {

    UNKNOW, OFFLINE, G2, G3, G4, WIFI;

    public String getStatus() {
        return NetWorkUtil.NetWorkType.valueOf(name()).getType();
    }
}
