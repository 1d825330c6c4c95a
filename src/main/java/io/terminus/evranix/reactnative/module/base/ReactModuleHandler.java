package io.terminus.evranix.reactnative.module.base;

import android.content.Intent;

/**
 * Desc: React Native Module 处理器
 */
public interface ReactModuleHandler {

    int getId();

    void resultExecute(Intent data);
}
