/*
 * A row view for a zone list. init stores the activity and ZoneAdapter and runs the empty
 * initListenter, and update shows the string resource named by _str in the row's text view.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.ixtano.util.common.SOCommonUtil;

public class ChooseZoneCellRelative extends RelativeLayout {
    private Activity mContext;
    private ZoneAdapter mZoneAdapter;

    public ChooseZoneCellRelative(Context context) {
        super(context);
    }

    public ChooseZoneCellRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseZoneCellRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChooseZoneCellRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Activity _context, ZoneAdapter _zoneAdapter) {
        mContext = _context;
        mZoneAdapter = _zoneAdapter;
        initListenter();
    }

    public void update(String _str, int pos) {
        // The view id is resolved through the root activity, and the text through mContext, which
        // update expects init to have set first.
        TextView tv = findViewById(SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(), "ft_tv_zone_list_item_descr"));
        tv.setText(SOCommonUtil.getRes4StrChar(this.mContext, _str));
    }

    public void initListenter() {

    }
}
