/*
 * Fragment base that reports page start on resume and page end on pause to analytics, always under
 * the fixed name "base fragment".
 */
package io.terminus.evranix.container;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment{

    @Override
    public void onResume() {
        super.onResume();
        // 每次在页面展示的时候记录
        // 数据收集 - 页面展示
        MobclickAgent.onPageStart("base fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 数据收集 - 页面关闭
        MobclickAgent.onPageEnd("base fragment");
    }
}
