/*
 * Wraps the support library's pull-to-refresh layout so that a pull goes to one RefreshListener,
 * either as a plain refresh or, when a callback name has been configured, as a named callback. The
 * layout starts disabled and accepts pulls only after setRefreshConfig enables it, and whoever
 * handles a pull must later call stopRefreshing to end the spinner.
 */
package com.evranix.views.Refresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.common.base.Strings;

public class RefreshLayout extends SwipeRefreshLayout{
    private RefreshListener listener;
    private String callBack;
    public RefreshLayout(Context context) {
        super(context);
        Init();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    private void Init() {
        // Pull-to-refresh stays off until setRefreshConfig turns it on. Field initializers run
        // before this constructor body, so mListener is already set here.
        setEnabled(false);
        setOnRefreshListener(mListener);
    }

    public void setRefreshListener(RefreshListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void stopRefreshing(){
        // Posting to the main looper lets stopRefreshing be called from any thread, such as a
        // bridge callback.
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });
    }

    public void setRefreshConfig(String ColorScheme , boolean enable,String callback){
        callBack = callback;
        setEnabled(enable);
        setColorSchemeColors(Color.parseColor("#63B8FF"));
    }


    private SwipeRefreshLayout.OnRefreshListener mListener = new SwipeRefreshLayout.OnRefreshListener(){
        @Override
        public void onRefresh() {
            if (listener != null){

                if (!Strings.isNullOrEmpty(callBack)){
                    listener.onRefreshCallBack(callBack);
                }else {
                    listener.onRefresh();
                }


            }else{
                // With no listener nothing else would end the refresh, so it is stopped at once.
                stopRefreshing();
            }
        }
    };


}
