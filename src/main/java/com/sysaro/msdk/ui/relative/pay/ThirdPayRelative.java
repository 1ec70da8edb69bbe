/*
 * Fills the pay view from PayActivity's pay object and wires its two buttons. The enter button
 * passes the whole object, as JSON text, to GooglePayManager.payGoogle. Either button then closes
 * the activity through removeActivity. senPost and removeView do nothing here.
 */
package com.sysaro.msdk.ui.relative.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.ixtano.util.common.SOCommonUtil;
import com.sysaro.msdk.thirdSdk.googlePay.GooglePayManager;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;

/**
 * The pay view PayActivity opens after a guest has bound an account: it shows the order the guest
 * started and pays it through Google Play.
 */
public class ThirdPayRelative extends BaseRelative {

    public ThirdPayRelative(Context context) {
        super(context);
    }

    public ThirdPayRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void senPost() {
    }

    @Override
    public void initListenter() {
        ((ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_third_pay_close_btn"))).setOnClickListener(this);
        findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_third_pay_enter")).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The product line is productName (empty when absent) and the raw amount value, two spaces
        // apart, so name "Gems" with amount 4.99 shows "Gems  4.99".
        JsonObject payData = ((PayActivity) getActivity()).getPayObject();
        ((TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_third_pay_product")))
                .setText(payData.getString("productName", "") + "  " + payData.get("amount"));
    }

    @Override
    public void removeView() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on any other view, such as the close button, skips payment but still reaches
        // removeActivity below.
        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_third_pay_enter")) {
            GooglePayManager.getInstance().payGoogle(((PayActivity) getActivity()).getPayObject().toString());
        }
        ((PayActivity) getActivity()).removeActivity();
    }
}
