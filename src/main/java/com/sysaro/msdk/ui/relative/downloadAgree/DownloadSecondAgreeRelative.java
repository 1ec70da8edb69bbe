/*
 * Presents the second download agreement screen: a per-region list of agreement clauses, an
 * optional region chooser, an all-agree box and an enter button. initView builds a
 * region-to-clauses map from the app config through parseAgreements and registers an observer for
 * row toggles. It then picks the starting zone with getCurrentZone and shows that zone's list.
 * Choosing a region clears the old region's checks and rebuilds the list. enterClick lets the user
 * through only when every must-check clause of the current zone is checked; it then stores the
 * zone, records the agreement version, fires callbacks and closes the host LoginActivity.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity.AgreementUserVersion;
import com.sysaro.msdk.preventClick.NoDoubleCallback;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.SP;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadSecondAgreeRelative extends BaseRelative {

    AgreeAdapter mAgreeAdapter;
    ZoneAdapter mZoneAdapter;

    /**
     * Index into the zone adapter's list. getCurrentZone also uses it to pick which config entry
     * to read.
     */
    int mRegion = 0;
    /**
     * Key of the current zone in mSecondAgreementStructsList; every check, all-agree and enter
     * action works on this zone's list.
     */
    String mZone = "";

    /**
     * Maps a region code to its parsed clauses and is filled by initSecondAgreementStructData;
     * these lists are the same objects the row views mutate.
     */
    Map<String, List<SecondAgreementStruct>> mSecondAgreementStructsList;
    View.OnClickListener mOnClickListener;

    public DownloadSecondAgreeRelative(Context context) {
        super(context);
    }

    public DownloadSecondAgreeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadSecondAgreeRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadSecondAgreeRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {
        ((ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_choose_zone"))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The zone being left is cleared before mZone changes, so returning to it starts
                // with nothing checked.
                resetAgreeUserVersion(mZone);
                mRegion = position;
                mZone = mZoneAdapter.getZones().get(mRegion);

                updateUIZone(mZoneAdapter.getZones().get(mRegion));
                // The new zone's clauses start unchecked after a switch, so the enter button goes
                // back to its gray look.
                updateEnterBtn(false);
                //打点
                JsonObject obj = Json.object()
                        .set("event_id",mZoneAdapter.getZones().get(mRegion))
                        .set("event_content",mZoneAdapter.getZones().get(mRegion));
                DotEventSend.customEvent(obj.toString());
            }
        });
        RelativeLayout relativeLayout = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_second_download_choose_zone"));
        NoDoubleClickUtils.setOnClickListener(this, relativeLayout, new NoDoubleCallback() {
            @Override
            public void onCallback(Object object) {
                //打点
                CheckBox check = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"));
                // The event id gets "_open" or "_close" from the chooser checkbox's state at
                // callback time.
                String state = "";
                if (check.isChecked()) {
                    state = "_open";
                } else {
                    state = "_close";
                }
                JsonObject obj = Json.object()
                        .set("event_id", "cl_ft_re_second_download_choose_zone" + state)
                        .set("event_content", "ft_re_second_download_choose_zone");
                DotEventSend.customEvent(obj.toString());
            }
        });
        RelativeLayout all = ((RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_second_download_all_agree")));
        NoDoubleClickUtils.setOnClickListener(this, all, new NoDoubleCallback() {
            @Override
            public void onCallback(Object object) {
                //打点
                CheckBox check = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_second_download_ch"));
                // The suffix is "_select" or "_unselect", taken from the all-agree checkbox's
                // state at callback time.
                String state = "";
                if (check.isChecked()) {
                    state = "_select";
                } else {
                    state = "_unselect";
                }
                JsonObject obj = Json.object()
                        .set("event_id", "cl_ft_re_btn_second_download_all_agree" + state)
                        .set("event_content", "ft_re_btn_second_download_all_agree");
                DotEventSend.customEvent(obj.toString());
            }
        });
        // The enter button is registered without a callback, so only onClick runs and no analytics
        // event is sent.
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_sencond_download_enter")));
    }

    /**
     * Unchecks the all-agree box and every clause of the zone; an unknown zone resolves to the
     * first configured region's list through getZoneAgreementStruct.
     */
    public void resetAgreeUserVersion(String zone) {
        CheckBox all = ((CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_second_download_ch")));
        all.setChecked(false);
        List<SecondAgreementStruct> structs = getZoneAgreementStruct(zone);
        for (SecondAgreementStruct s: structs) {
            s.mIsCheck = false;
        }
    }

    public void updateUIZone(String zone) {
        // When the setting is not 1, the country label and dropdown are left alone, but the clause
        // list is still rebuilt.
        if(FTUtil.getAppConfigEntity().getShowAgreementRegion() == 1) {
            updateZone(zone);
        }
        updateAgreeList(zone);
    }

    public void updateZone(String zone) {
        TextView country = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_second_download_country"));
        // The zone code is used as a string resource name to get the label text.
        country.setText(SOCommonUtil.getRes4StrChar(getActivity(), zone));
        ListView listView = (ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_choose_zone"));
        // Picking a zone closes the dropdown and resets its toggle checkbox, so the next tap on
        // the chooser opens it again.
        listView.setVisibility(View.INVISIBLE);
        CheckBox check = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"));
        check.setChecked(false);
    }

    public void updateAgreeList(String zone) {
        List<SecondAgreementStruct> zoneAgreement = getZoneAgreementStruct(zone);
        // A fresh adapter is made per zone. It is given the map's own list, so check states
        // survive zone switches unless resetAgreeUserVersion cleared them.
        mAgreeAdapter = new AgreeAdapter(getActivity(), zoneAgreement);
        ListView listView = (ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_download_second_user"));
        listView.setAdapter(mAgreeAdapter);
        listView.setVisibility(View.VISIBLE);
        mAgreeAdapter.notifyDataSetChanged();
    }

    /**
     * 协议处理
     */
    public static List<SecondAgreementStruct> parseAgreements(String str) {
        //给a标签加颜色
        String regex = "(<a)\\s+(href\\s?=\\s?\".*?\")(>)";
        // An anchor such as <a href="x"> becomes <a href="x" color= "red">; only anchors whose
        // quoted href is followed directly by '>' are rewritten.
        String replacement = "$1 $2 color= \"red\"$3";
        str = str.replaceAll(regex, replacement);
        //解析
        List<SecondAgreementStruct> myStructs = new ArrayList<>();

        // [\S|\s]+? matches any character, line breaks included, lazily, so each <p>…</p> pair
        // yields one clause even across lines.
        Pattern pattern = Pattern.compile("<p>([\\S|\\s]+?)</p>");
        Matcher matcher = pattern.matcher(str);
        // The tags are scanned in three passes, so the output is grouped as <p>, then <m>, then
        // <o>, not in text order: "<o>A</o><m>B</m><p>C</p>" gives C, B, A.
        while (matcher.find()) {
            System.out.println(matcher.group(1));
            // <p> clauses are not must-check and have mIsp set, which hides their checkbox in the
            // row.
            SecondAgreementStruct struct = new SecondAgreementStruct( matcher.group(1), false, false, true);
            myStructs.add(struct);
        }
        pattern = Pattern.compile("<m>([\\S|\\s]+?)</m>");
        matcher = pattern.matcher(str);
        while (matcher.find()) {
            System.out.println(matcher.group(1));
            // <m> clauses are must-check and block enterClick until checked.
            SecondAgreementStruct struct = new SecondAgreementStruct( matcher.group(1), true, false, false);
            myStructs.add(struct);
        }
        pattern = Pattern.compile("<o>([\\S|\\s]+?)</o>");
        matcher = pattern.matcher(str);
        while (matcher.find()) {
            System.out.println(matcher.group(1));
            // <o> clauses are optional. Text outside the three tag kinds is dropped.
            SecondAgreementStruct struct = new SecondAgreementStruct( matcher.group(1), false, false, false);
            myStructs.add(struct);
        }
        return myStructs;
    }

    public void selectZoneClick(View v) {
        CheckBox check = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"));
        // The chooser checkbox holds the dropdown's open or closed state.
        boolean checked = !check.isChecked();
        check.setChecked(checked);

        ListView listView = (ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_choose_zone"));
        if (checked) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnClick(View.OnClickListener onClick) {
        mOnClickListener = onClick;
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        // Ids are resolved by resource name on each click; clicks from any other view are ignored.
        if (vID == SOCommonUtil.getRes4Id(getActivity(), "ft_re_second_download_choose_zone")) {
            selectZoneClick(v);
        } else if (vID == SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_second_download_all_agree")) {
            allAgreeClick(v);
        } else if (vID == SOCommonUtil.getRes4Id(getActivity(), "ft_sencond_download_enter")) {
            enterClick(v);
        }
    }


    public void enterClick(View v) {
        // Only the current zone is validated; check states in other zones do not matter.
        List<SecondAgreementStruct> agreements = getZoneAgreementStruct(mZone);
        boolean allMustChecked = true;
        for (int i = 0; i < agreements.size(); i++) {
            SecondAgreementStruct struct = agreements.get(i);
            // A single unchecked must-check clause is enough to stop; optional and <p> clauses
            // never block.
            if (struct.mIsMustChecked && !struct.mIsCheck) {
                allMustChecked = false;
                break;
            }
        }
        // The button's color from updateEnterBtn does not gate entry; the rule is checked again
        // here.
        if (!allMustChecked) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_agreement_must_agree"));
        } else {
            //保存默认地区
            SP.putString(getActivity(),"kwd_info","ft_choose_zone",mZone);
            // Records the agreement version configured for the chosen zone.
            FTUtil.setAgreementUserVersion(SYSARO.getInstance().getRootActivity(), FTUtil.getZoneAgreeVersion(mZone));
            //回调
            mOnClickListener = SYSARO.getInstance().getDownloadClick();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
            ((LoginActivity) getActivity()).removeActivity();

            AppFlyerSDK.getInstance().trackAppFlyerEvent("af_sdk_agreement_agree",
                    Json.object().add("kid", FTUtil.getKid(getActivity())).toString());
            //回调
            SYSARO.getInstance().getCallback().userAgreementPass();
        }
    }

    public void allAgreeClick(View v) {
        // The all-agree checkbox is looked up inside the clicked layout v.
        CheckBox check = (CheckBox) v.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_second_download_ch"));
        boolean checked = !check.isChecked();
        check.setChecked(checked);
        List<SecondAgreementStruct> agreements = getZoneAgreementStruct(mZone);
        // Every clause of the zone, including <p> and must-check ones, takes the new state.
        for (SecondAgreementStruct agr : agreements) {
            agr.mIsCheck = checked;
        }
        mAgreeAdapter.notifyDataSetChanged();
        // The enter look follows the all-agree state directly, without scanning the must-check
        // clauses.
        updateEnterBtn(checked);
    }

    @Override
    public void removeView() {

    }

    @Override
    public void senPost() {

    }

    @Override
    public void initView() {
        // The zone adapter must exist before getCurrentZone and getCountryIndex run, because both
        // read its zones.
        mZoneAdapter = new ZoneAdapter(getActivity());
        ((ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_choose_zone"))).setAdapter(mZoneAdapter);
        mZoneAdapter.notifyDataSetChanged();

        //解析第二协议数据
        initSecondAgreementStructData();

        //注册协议更改监听器
        ObserverManager.getInstance().RegisterObserver("AGREEMENT_CHENGE", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                String zone = mZone;
                if (mZone == null) {
                    return;
                }
                // Row toggles reach this observer, which recomputes the all-agree box and the
                // enter look for the current zone.
                List<SecondAgreementStruct> agreements = getZoneAgreementStruct(zone);
                boolean all = true;
                boolean enter = true;
                for (int i = 0; i < agreements.size(); i++) {
                    SecondAgreementStruct second = agreements.get(i);
                    // all skips mIsp clauses, and enter looks only at must-check ones. Example:
                    // with an <m> clause checked and an <o> clause unchecked, enter is true and
                    // all is false.
                    if (!second.mIsCheck && !second.mIsp) {
                        all = false;
                    }
                    if (second.mIsMustChecked && second.mIsCheck == false) {
                        enter = false;
                    }
                }
                CheckBox check = ((CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_re_btn_second_download_ch")));
                check.setChecked(all);
                updateEnterBtn(enter);
            }
        });
        // Order matters here: the map and the observer must exist before the starting zone is
        // chosen and its list shown.
        showAgreementRegion();
        updateUIZone(mZone = getCurrentZone());
        AppFlyerSDK.getInstance().trackAppFlyerEvent("af_sdk_agreement_show",
                Json.object().add("kid", FTUtil.getKid(getActivity())).toString());
    }


    public String getCurrentZone() {
        String result;
        // Reads the config entry at mRegion, which is 0 on the first call from initView.
        AgreementUserVersion structs = FTUtil.getAppConfigEntity().getRegionAgrUserVer().get(mRegion);
        if (FTUtil.getAppConfigEntity().getShowAgreementRegion() == 1) {
            //展示地区
            if(structs.region.length() > 2){
                //地区配置超过两个字符时以手机当前的国家作为默认地区
                String country = SOCommonUtil.getCountry(getActivity());
                mRegion = getCountryIndex(country);
            }else {
                // A region code of two characters or fewer is looked up directly in the zone list.
                mRegion = getCountryIndex(structs.region);
            }
            // getCountryIndex returns -1 when no zone matches, and the first zone is used then.
            // Example: a device country missing from the zone list gives zones[0], while mRegion
            // stays -1.
            if(mRegion < 0){
                result = mZoneAdapter.getZones().get(0);
            }else {
                result = mZoneAdapter.getZones().get(mRegion);
            }
        } else {
            //不展示地区
            String zone = SOCommonUtil.getCountry(getActivity());
            // The device country is used when it has its own clauses; otherwise the config entry's
            // region is used.
            List<SecondAgreementStruct> agreementStructs = mSecondAgreementStructsList.get(zone);
            if (agreementStructs != null) {
                result = zone;
            } else {
                result = structs.region;
            }
        }
        return result;
    }

    public void showAgreementRegion() {
        // A value of 0 hides the title and chooser with INVISIBLE, so they still take space, and
        // sets the panel's layout height to 246.5 dp converted to pixels.
        if (FTUtil.getAppConfigEntity().getShowAgreementRegion() == 0) {
            TextView second_choose_title = ((TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_second_download_choose_zone_descr")));
            second_choose_title.setVisibility(View.INVISIBLE);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_second_download_choose_zone"));
            relativeLayout.setVisibility(View.INVISIBLE);

            ViewGroup.LayoutParams reallayotParams1 = getLayoutParams();
            reallayotParams1.height = SODensityUtil.dip2px(getActivity(), 246.5f);
        }
        // A fade-in of alpha from 0 to 1 over 1000 ms, posted to the view's queue so it starts
        // after the current UI-thread work.
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(DownloadSecondAgreeRelative.this, "alpha", 0.0f, 1.0f);
                alpha.setDuration(1000);
                alpha.start();
            }
        });
    }

    public List<SecondAgreementStruct> getZoneAgreementStruct(String zone) {
        List<SecondAgreementStruct> structs = mSecondAgreementStructsList.get(zone);
        // An unknown zone falls back to the first configured region's clauses;
        // initSecondAgreementStructData puts a key for every config entry.
        if(structs == null) {
            AgreementUserVersion structs2 = FTUtil.getAppConfigEntity().getRegionAgrUserVer().get(0);
            structs = mSecondAgreementStructsList.get(structs2.region);
        }
        return structs;
    }

    /**
     * Finds the first zone equal to country as a string, or returns -1 if none matches.
     */
    public int getCountryIndex(String country) {
        int loc = -1;
        List<String> zones = mZoneAdapter.getZones();
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).equals(country)) {
                loc = i;
                break;
            }
        }
        return loc;
    }

    /**
     * Changes only the background and text color; enterClick does the real check.
     */
    public void updateEnterBtn(boolean isSelected) {
        TextView button =  ((TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_sencond_download_enter")));
        String bg = "ft_bg_tv_gray";
        String txtc = "ft_second_download_color";
        if (isSelected) {
            bg = "ft_bg_tv_pink_select";
            txtc = "ft_white";
        }
        button.setBackgroundResource(SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), bg));
        button.setTextColor(SOCommonUtil.Color(getActivity(), txtc));
    }

    public void initSecondAgreementStructData() {
        // Each call replaces the map; a later config entry with the same region overwrites an
        // earlier one.
        mSecondAgreementStructsList = new HashMap<>();
        List<AgreementUserVersion> agreementUserVer = FTUtil.getAppConfigEntity().getRegionAgrUserVer();
        for (int i = 0;i < agreementUserVer.size(); i++) {
            AgreementUserVersion version = agreementUserVer.get(i);
            List<SecondAgreementStruct> structs = DownloadSecondAgreeRelative.parseAgreements(version.content);
            mSecondAgreementStructsList.put(version.region, structs);
        }
    }
}
