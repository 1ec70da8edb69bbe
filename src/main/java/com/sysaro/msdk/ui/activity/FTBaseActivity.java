/*
 * Base activity that shows one panel at a time inside a root RelativeLayout and caches each panel
 * under a string key. onCreate registers the activity, reads the SDK callback, creates the cache
 * and then calls the FTBase hooks in order. Subclasses supply getViewJson, which maps keys to
 * layout names, and getParentRelative. initRelativeView either reshows a cached panel or inflates
 * a new one, telling it which panel was current before it. switchRelative hides or removes the old
 * panel around that call. The cache is emptied both on removeActivity and on destroy.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.ixtano.util.common.SOCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FTBaseActivity extends Activity implements FTBase , View.OnClickListener {

    private String TAG = FTBaseActivity.class.getSimpleName();

    private SYSAROCallback mCallback;

    /**
     * Cache of panels shown so far, keyed by view key; a key stays here until removeViewByKey
     * drops it.
     */
    public HashMap<String , BaseRelative> mViews;

    /**
     * Empty until the first panel is shown; each new panel receives the old value as its previous
     * view name.
     */
    public String mCurrentViewName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this , this.getClass());

        mCallback = SYSARO.getInstance().getCallback();

        // Created before the hooks run because initView is expected to call initRelativeView,
        // which reads this map.
        mViews = new HashMap<String, BaseRelative>();

        initExecute();

        initData(savedInstanceState);

        initView();

        initListener();
    }

    /**
     * Each call starts from a fresh default Configuration, so only the locale comes from
     * LocalMgrUtils and every other field takes the value setToDefaults gives; the shared
     * Resources are updated in place before they are returned.
     */
    @Override
    public Resources getResources() {
        Resources result = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();//重置为默认值
        // setLocale exists from API 17; older releases set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(LocalMgrUtils.getSetLanguageLocale(this.getApplicationContext()));
        } else {
            config.locale = LocalMgrUtils.getSetLanguageLocale(this.getApplicationContext());
        }

        result.updateConfiguration(config, result.getDisplayMetrics());
        return result;
    }


    /**
     * The layout is found by resource name; with isAdd false the parent only supplies layout
     * params and the caller must add the view itself.
     */
    public RelativeLayout getRetiveLayout(RelativeLayout parent, String resName, boolean isAdd) {
        LayoutInflater lay_inflater = LayoutInflater.from(this);
        int resLayoutId = SOCommonUtil.getRes4Lay(this, resName);
        return (RelativeLayout) lay_inflater.inflate(resLayoutId, parent, isAdd);
    }

    public BaseRelative getBaseRelativeByViewName(String viewName) {
        return mViews.get(viewName);
    }

    /**
     * A key with no entry in getViewJson does nothing and leaves mCurrentViewName unchanged. A
     * cached panel is only made visible again; it is not re-inited and no event is sent.
     */
    public void initRelativeView(String viewName) {
        BaseRelative mRelative = getBaseRelativeByViewName(viewName);
        // 如果已经存在, 从父垛中拿出来
        if (mRelative != null) {
            mRelative.setVisibility(View.VISIBLE);
            setCurrentViewName(viewName);
            return;
        }

        JsonValue value = getViewJson().get(viewName);

        if (value == null || value.isNull()) {
            return;
        }

        mRelative = (BaseRelative) getRetiveLayout(getParentRelative(), value.asString(), false);

        // mCurrentViewName has not been updated yet, so the panel receives the key of the panel
        // shown before it.
        mRelative.init(this, viewName, mCurrentViewName);

        getParentRelative().addView(mRelative);

        // The event id is "v_" plus the panel's name; for example, a panel named LOGIN gives
        // v_LOGIN.
        DotEventSend.customEvent(Json.object().set("event_id" , "v_" + mRelative.getName())
                .set("event_content" , "").toString());

        mViews.put(viewName, mRelative);

        setCurrentViewName(viewName);
    }

    public void setCurrentViewName(String viewName) {
        mCurrentViewName = viewName;
    }

    /**
     * Same flow as the one-argument form, but the JSON string goes to init; it is only used when
     * the panel is inflated fresh, never for a cached one.
     */
    public void initRelativeView(String viewName, String jsonString) {

        BaseRelative mRelative = getBaseRelativeByViewName(viewName);
        // 如果已经存在, 从父垛中拿出来
        if (mRelative != null) {
            mRelative.setVisibility(View.VISIBLE);
            mCurrentViewName = viewName;
            return;
        }
        JsonValue value = this.getViewJson().get(viewName);

        if (null == value || value.isNull()) {
            return;
        }
        mRelative = (BaseRelative) getRetiveLayout(getParentRelative(), value.asString(), false);
        mRelative.init(this, viewName, mCurrentViewName, jsonString);
        getParentRelative().addView(mRelative);

        mViews.put(viewName, mRelative);

        mCurrentViewName = viewName;

        // 采集用户行为
        DotEventSend.customEvent(Json.object().set("event_id" , "v_" + mRelative.getName())
                .set("event_content" , "").toString());
    }
    /**
     * 手工删除 某个view
     */
    public void removeViewByKey(String key) {
        // 先移除
        BaseRelative mRelative = mViews.get(key);
        RelativeLayout mParentLayout = getParentRelative();
        // An unknown key, or a missing root layout, does nothing.
        if (null != mRelative && null != mParentLayout) {
            // 软清某个对象
            mRelative.removeView();
            // Dropping the key from the cache means a later initRelativeView for it inflates and
            // inits a new panel.
            mViews.remove(key);
            mParentLayout.removeView(mRelative);
        }
    }

    public void removeAllViews() {
        // The values are copied first because removeViewByKey removes entries from mViews while
        // the loop runs; this relies on getName() returning the key each panel was stored under.
        List<BaseRelative> mList = new ArrayList<BaseRelative>(mViews.values());
        BaseRelative mRelative;
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            mRelative = mList.get(i);
            if (null != mRelative) {
                removeViewByKey(mRelative.getName());
            }
        }
    }

    /**
     * The old panel is hidden or removed before the target is shown.
     */
    public void switchRelative(String ViewName, String gotoViewName, boolean isRmove) {
        BaseRelative oldRelative = getBaseRelativeByViewName(ViewName);
        if (isRmove) {
            removeViewByKey(ViewName);
        } else {
            oldRelative.setVisibility(View.INVISIBLE);
        }
        initRelativeView(gotoViewName);
    }

    public void switchRelative(String ViewName, String gotoViewName, boolean isRmove, String jsonString) {
        BaseRelative oldRelative = getBaseRelativeByViewName(ViewName);
        if (isRmove) {
            removeViewByKey(ViewName);
        } else {
            oldRelative.setVisibility(View.INVISIBLE);
        }
        initRelativeView(gotoViewName, jsonString);
    }

    /**
     * Here the target is shown first and the old panel is hidden afterwards; a missing old panel
     * is skipped.
     */
    public void switchRelative(String ViewName, String gotoViewName) {
        initRelativeView(gotoViewName);
        BaseRelative oldRelative = getBaseRelativeByViewName(ViewName);
        if (oldRelative != null) {
            oldRelative.setVisibility(View.INVISIBLE);
        }
    }

    public void switchRelative(String ViewName, String gotoViewName, String jsonString) {
        initRelativeView(gotoViewName, jsonString);
        BaseRelative oldRelative = getBaseRelativeByViewName(ViewName);
        if (oldRelative != null) {
            oldRelative.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This only reaches the platform implementation, because the override below just calls
        // super.
        onWindowFocusChanged(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 隐藏底部虚拟按键
     */
    protected void hideVirtualButton() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Activity mActivity = SYSARO.getInstance().getRootActivity();
                Window mWindow = mActivity.getWindow();
                if (mWindow == null) {
                    return;
                }
                View mDecorView = mWindow.getDecorView();
                if (mDecorView == null) {
                    return;
                }
                Window mSubWindow = getWindow();
                if (mSubWindow == null) {
                    return;
                }
                View mSubDecorView = mSubWindow.getDecorView();
                if (mSubDecorView == null) {
                    return;
                }
                int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                mSubDecorView.setSystemUiVisibility(flags);
                mDecorView.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Panels are cleared after the platform teardown, and the activity is then removed from
        // ActivityCollector.
        removeAllViews();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void removeActivity() {
        // Clears the cache before finish, so the later onDestroy runs removeAllViews over an empty
        // map.
        removeAllViews();
        finish();
    }

    public SYSAROCallback getCallback() {
        return mCallback;
    }

    /**
     * Resolves a view id from its resource name; this needs setContentView to have run first.
     */
    public View findViewByName(String resName) {
        int viewId = SOCommonUtil.getRes4Id(this, resName);
        return findViewById(viewId);
    }
}
