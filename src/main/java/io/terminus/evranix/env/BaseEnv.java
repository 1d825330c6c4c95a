/*
 * Implemented by each environment config; its enum keys it in EnvManager.
 */
package io.terminus.evranix.env;

public interface BaseEnv {

    public EnvEnum baseEnvEnum();

}
