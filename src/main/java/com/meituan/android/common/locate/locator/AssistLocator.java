/*
 * Drives an optional assist location module that is found at runtime by class name. initOption
 * picks the amap, Tencent or Baidu entry class from the option's locate type, creates it, and
 * reflectively calls its init, setOption and setOnAssistLocationListener methods. Starting and
 * stopping forward to the module's startLocate and stopLocate. The module reports back through
 * onAssistLocationChanged, which tags each result as an assist location and passes it on through
 * notifyLocatorMsg. initOption must succeed before starting; otherwise start and stop only log.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.locate.MarsAssistOption;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.OnAssistLocationListener;
import com.meituan.android.common.locate.util.LogUtils;

public class AssistLocator extends AbstractLocator implements OnAssistLocationListener {

    private static final String TAG = "AssistLocator ";

    private static final String ENTRY_AMAP_CLASS_NAME = "com.meituan.locate.assist.mars_amap.MarsAmapLocator";
    private static final String ENTRY_TENCENT_CLASS_NAME = "com.meituan.locate.assist.mars_tencent.MarsTencentLocator";
    private static final String ENTRY_BAIDU_CLASS_NAME = "com.meituan.locate.assist.mars_baidu.MarsBaiduLocator";

    /**
     * Set by initOption; both stay null until a module is loaded, and startLocate and stopLocate
     * check for that.
     */
    private Class<?> holderClass;
    private Object clazzInstance;

    private Context mContext;

    public AssistLocator(Context context){
        mContext = context;
    }

    /**
     * Returns false when the context is null or when any step throws, such as a missing module
     * class, a failing constructor or an absent method. It returns true only after all four
     * reflective steps complete.
     */
    public boolean initOption(MarsAssistOption option){

        if(mContext != null){
            try {
                switch (option.getLocateType()){
                    case "assist_type_amap":
                        holderClass = Class.forName(ENTRY_AMAP_CLASS_NAME);
                        break;
                    case "assist_type_tencent":
                        holderClass = Class.forName(ENTRY_TENCENT_CLASS_NAME);
                        break;
                    case "assist_type_baidu":
                        holderClass = Class.forName(ENTRY_BAIDU_CLASS_NAME);
                        break;
                }
                clazzInstance = holderClass.newInstance();
                // The module gets the context first, then the option, and finally this object as
                // its listener, which is how later results reach onAssistLocationChanged.
                holderClass.getMethod("init", Context.class).invoke(clazzInstance, mContext);
                holderClass.getMethod("setOption", MarsAssistOption.class).invoke(clazzInstance, option);
                holderClass.getMethod("setOnAssistLocationListener", OnAssistLocationListener.class).invoke(clazzInstance, this);
            }catch (Exception e){
                LogUtils.d(TAG + "assist locator init failed! " + e.getMessage());
                return false;
            }
            LogUtils.d(TAG + "assist locator init success " + option.getLocateType() + " "
                    + option.getLocationMode() + " " + option.getInterval());
        }else {
            LogUtils.d(TAG + "assist locator context is null!");
            return false;
        }
        return true;
    }

    @Override
    protected int onStart() {
        startLocate();
        // Reports this locator's type as TYPEASSIST, the same value stamped into each result's
        // extras.
        return LocatorEvent.TYPEASSIST;
    }

    @Override
    protected void onStop() {
        stopLocate();
    }

    @Override
    public void forceRequest() {
    }

    @Override
    public void onAssistLocationChanged(MtLocation location) {
        // The bundle is changed in place before notifying, so downstream code can read the step
        // and type keys and tell that this is a delivered location from the assist source.
        Bundle extras = location.getExtras();
        extras.putInt(LocatorEvent.STEP, LocatorEvent.LOCATIONGETLOCATION);
        extras.putInt(LocatorEvent.TYPE, LocatorEvent.TYPEASSIST);
        notifyLocatorMsg(location);
    }

    public void startLocate() {
        if(holderClass == null || clazzInstance == null){
            LogUtils.d(TAG + " holderClass or clazzInstance is null");
            return;
        }
        try {
            // The method is looked up again on every call, and any failure, including an exception
            // thrown inside the module, is only logged.
            holderClass.getMethod("startLocate").invoke(clazzInstance);
            LogUtils.d(TAG + "assist locator start locate");
        } catch (Exception e) {
            LogUtils.d(TAG + e.getMessage());
        }
    }

    public void stopLocate() {
        if(holderClass == null || clazzInstance == null){
            LogUtils.d(TAG + " holderClass or clazzInstance is null");
            return;
        }
        try {
            holderClass.getMethod("stopLocate").invoke(clazzInstance);
            LogUtils.d(TAG + "assist locator stop locate");
        } catch (Exception e) {
            LogUtils.d(TAG + e.getMessage());
        }
    }

}
