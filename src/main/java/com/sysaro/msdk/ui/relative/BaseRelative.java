/*
 * An abstract RelativeLayout base for SDK screens, holding the host activity, its own name, the
 * name of the previous view and an optional content string. Both init overloads store these values
 * and then call the subclass hooks initListenter, initView and senPost, in that order. The class
 * is also a View.OnClickListener, so subclasses can register themselves as the click handler.
 */
package com.sysaro.msdk.ui.relative;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtano.util.http.PostData;

import java.util.List;

public abstract class BaseRelative extends RelativeLayout implements BaseRelativeCallBack, View.OnClickListener {
    /**
     * Holds the runtime class name, so each subclass gets its own name.
     */
    public String TAG = this.getClass().getName();
    public String mName = "";
    public Activity mAcitivty;
    public List<PostData> postData;
    public String mPreViewName = "";
    public String mContent = "";

    public BaseRelative(Context context) {
        super(context);
    }

    public BaseRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setName(String _name) {
        mName = _name;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * 初始化
     *
     * @param activity    上下文
     * @param name        名称
     * @param perViewName 前一个View的名字
     */
    public void init(final Activity activity, String name, String perViewName) {
        // The activity and names are stored before the hooks run, so hooks can already call
        // getActivity. Listeners are wired before initView, so they attach to views already in the
        // layout.
        setName(name);

        this.mAcitivty = activity;

        this.mPreViewName = perViewName;

        initListenter();

        initView();

        senPost();//发送服务器的POST请求
    }

    /**
     * Same sequence as the three-argument init, but it also stores content before the hooks, so
     * they can read getContent.
     */
    public void init(final Activity activity, String name, String perViewName, String content) {
        setName(name);

        this.mAcitivty = activity;

        this.mPreViewName = perViewName;

        this.mContent = content;

        initListenter();

        initView();

        senPost();//发送服务器的POST请求
    }

    public String getContent() {
        return mContent;
    }

    public String getTAG() {
        return TAG;
    }

    public String getPreViewName() {
        return mPreViewName;
    }

    public void setPreViewName(String perViewName) {
        this.mPreViewName = perViewName;
    }

    public Activity getActivity() {
        return this.mAcitivty;
    }

}
