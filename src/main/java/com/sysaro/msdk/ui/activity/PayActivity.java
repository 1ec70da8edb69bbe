/*
 * Payment activity that hosts one panel, THIRD_PAY_VIEW, through the base panel-switching flow.
 * initView parses the content extra into the payment object, then shows the panel named by the
 * viewName extra.
 */
package com.sysaro.msdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.ixtano.util.common.SOCommonUtil;

public class PayActivity extends FTBaseActivity {

    public static class ViewKeys {
        public static final String THIRD_PAY_VIEW = "THIRD_PAY_VIEW";
        // 表示支付下承载视图
        public static final JsonObject VIEWS_JSON = Json.object().add(THIRD_PAY_VIEW, "ft_third_pay");
    }

    private RelativeLayout parentRelative;

    /**
     * Filled from the content extra in initView, before the first panel is built.
     */
    public JsonObject mPayObject;

    @Override
    public void initExecute() {

    }

    @Override
    public void initData(Bundle saveInstance) {

    }

    @Override
    public void initView() {
        // 当前界面只有一个整个布局涉及
        setContentView(SOCommonUtil.getRes4Lay(this, "ft_root_pay"));

        Bundle mExt = getIntent().getExtras();

        String viewName = mExt.getString("viewName");

        // The content extra must be JSON object text; it is parsed before initRelativeView runs,
        // so getPayObject already returns it while the panel is set up.
        mPayObject = Json.parse(mExt.getString("content")).asObject();

        initRelativeView(viewName);
    }

    @Override
    public void removeActivity() {
        super.removeActivity();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public JsonObject getViewJson() {
        return ViewKeys.VIEWS_JSON;
    }

    public JsonObject getPayObject() {
        return mPayObject;
    }

    @Override
    public RelativeLayout getParentRelative() {
        // Looked up once after setContentView and cached for later calls.
        if (parentRelative == null) {
            return parentRelative = (RelativeLayout) findViewByName("ft_layout_root_pay");
        }
        return parentRelative;
    }
}
