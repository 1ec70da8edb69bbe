/*
 * An agreement screen that lists agreement items from the app config for the chosen zone and gates
 * entry on the required items being checked. initView parses the zone's agreement markup into
 * SecondAgreementStruct entries and passes that same list to AgreeAdapter. It then registers an
 * "AGREEMENT_CHENGE" observer that recomputes the "all" checkbox and the enter button style from
 * the shared list. Clicks on the "all agree" row toggle every entry. Clicks on enter store the
 * zone's agreement version and hand off to login, but only when every required entry is checked.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.SP;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新协议
 */
public class AgreementsUpdateRelative extends BaseRelative {
    /**
     * Shared with mAgreeAdapter, so check states changed by rows or by allAgreeClick are what the
     * observer and enterClick read.
     */
    List<SecondAgreementStruct> mSecondAgreementStructsList;
    AgreeAdapter mAgreeAdapter;

    public AgreementsUpdateRelative(Context context) {
        super(context);
    }

    public AgreementsUpdateRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementsUpdateRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgreementsUpdateRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Left empty; nothing is removed here.
     */
    @Override
    public void removeView() {

    }

    @Override
    public void initListenter() {
        // Both views send clicks to this class's onClick through NoDoubleClickUtils. The layout
        // must already be inflated, because init calls this before initView.
        RelativeLayout reAgreementUpdateAllAgree = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_agreement_update_all_agree"));
        NoDoubleClickUtils.setOnClickListener(this, reAgreementUpdateAllAgree);

        TextView tvAgreementUpdateEnter = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_agreement_update_enter"));
        NoDoubleClickUtils.setOnClickListener(this, tvAgreementUpdateEnter);
    }

    /**
     * No request is sent, though init still calls this after initView.
     */
    @Override
    public void senPost() {

    }

    @Override
    public void initView() {
        // The data must be parsed before the adapter is built, because updateAgreeList hands that
        // list to the adapter.
        initSecondAgreementStructData();
        updateAgreeList();

        ObserverManager.getInstance().RegisterObserver("AGREEMENT_CHENGE", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                // _must is false as soon as any entry with mIsMustChecked is unchecked.
                boolean _must = true;
                for (int index = 0; index < mSecondAgreementStructsList.size(); index++) {
                    if (mSecondAgreementStructsList.get(index).mIsMustChecked && !mSecondAgreementStructsList.get(index).mIsCheck) {
                        _must = false;
                        break;
                    }
                }

                // _all needs each entry to be checked or have mIsp set. For example, with three
                // entries where two are checked and the third is unchecked but has mIsp, _all
                // stays true.
                boolean _all = true;
                for (int index = 0; index < mSecondAgreementStructsList.size(); index++) {
                    if (!mSecondAgreementStructsList.get(index).mIsCheck && !mSecondAgreementStructsList.get(index).mIsp) {
                        _all = false;
                        break;
                    }
                }

                CheckBox _ch = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_agreement_update_ch"));
                _ch.setChecked(_all);

                updateEnterBtn(_must);
            }
        });

        // Logs an "af_sdk_agreement_show" event whose JSON carries the "kid" value.
        AppFlyerSDK.getInstance().trackAppFlyerEvent("af_sdk_agreement_show", Json.object().add("kid", FTUtil.getKid(getActivity())).toString());
    }

    public void initSecondAgreementStructData() {
        // The zone is read from the "kwd_info" preferences under the key "ft_choose_zone",
        // defaulting to "". The first entry whose region equals it is used.
        List<AppConfigEntity.AgreementUserVersion> agreementUserVersions = FTUtil.getAppConfigEntity().getRegionAgrUserVer();
        String zone = SP.getString(getActivity(), "kwd_info", "ft_choose_zone", "");
        for (AppConfigEntity.AgreementUserVersion _agree : agreementUserVersions) {
            if (_agree.region.equals(zone)) {
                mSecondAgreementStructsList = parseAgreements(_agree.content);
                break;
            }
        }

        // If no region matches, including when no zone was saved, the first config entry is used,
        // so the config list needs at least one entry.
        if (mSecondAgreementStructsList == null) {
            mSecondAgreementStructsList = parseAgreements(agreementUserVersions.get(0).content);
        }
    }

    public void updateAgreeList() {
        // The adapter is recreated on each call, over the current list instance.
        mAgreeAdapter = new AgreeAdapter(getActivity(), mSecondAgreementStructsList);
        ListView listView = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_agreement_update_user"));
        listView.setAdapter(mAgreeAdapter);
        listView.setVisibility(View.VISIBLE);
        mAgreeAdapter.notifyDataSetChanged();
    }

    public void updateEnterBtn(boolean _select) {
        TextView tvAgreementUpdateEnter = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_agreement_update_enter"));
        // true chooses the pink background with white text, and false the gray background with the
        // "ft_second_download_color" color. The drawable is resolved through the root activity and
        // the color through this view's activity.
        String _bg = _select ? "ft_bg_tv_pink_select" : "ft_bg_tv_gray";
        String _clolor = _select ? "ft_white" : "ft_second_download_color";
        tvAgreementUpdateEnter.setBackgroundResource(SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), _bg));
        tvAgreementUpdateEnter.setTextColor(SOCommonUtil.Color(getActivity(), _clolor));
    }

    public static List<SecondAgreementStruct> parseAgreements(String _str) {
        // Appends a red color attribute inside each opening anchor tag; for example, `<a
        // href="x">` becomes `<a href="x" color= "red">`.
        String _afterStr = _str.replaceAll("(<a)\\s+(href\\s?=\\s?\".*?\")(>)", "$1 $2 color= \"red\"$3");
        List<SecondAgreementStruct> _mSecondAgreementStructsListTmp = new ArrayList<>();

        // The character class matches any character, newlines included, and +? stops at the
        // nearest closing tag. All <p> blocks are added first, then all <m>, then all <o>, so list
        // order follows tag kind, not position in the text.
        Pattern pattern = Pattern.compile("<p>([\\S|\\s]+?)</p>");
        Matcher matcher = pattern.matcher(_afterStr);
        while (matcher.find()) {
            System.out.println(matcher.group(1));
            _mSecondAgreementStructsListTmp.add(new SecondAgreementStruct(matcher.group(1), false, false, true));
        }

        Pattern _patternM = Pattern.compile("<m>([\\S|\\s]+?)</m>");
        Matcher _matcherM = _patternM.matcher(_afterStr);
        while (_matcherM.find()) {
            System.out.println(_matcherM.group(1));
            // Only <m> blocks get true as the first flag; <p> blocks alone get true as the last;
            // <o> blocks get all three flags false.
            _mSecondAgreementStructsListTmp.add(new SecondAgreementStruct(_matcherM.group(1), true, false, false));
        }

        Pattern patterno = Pattern.compile("<o>([\\S|\\s]+?)</o>");
        Matcher matcherO = patterno.matcher(_afterStr);
        while (matcherO.find()) {
            System.out.println(matcherO.group(1));
            _mSecondAgreementStructsListTmp.add(new SecondAgreementStruct(matcherO.group(1), false, false, false));
        }

        return _mSecondAgreementStructsListTmp;
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view's id.
        if (view.getId() == SOCommonUtil.getRes4Id(getActivity(), "ft_re_agreement_update_all_agree")) {
            allAgreeClick(view);
        } else if (view.getId() == SOCommonUtil.getRes4Id(getActivity(), "ft_agreement_update_enter")) {
            enterClick(view);
        }
    }

    public void enterClick(View view) {
        // 选中
        boolean _must = true;
        // Same required-item test as the observer.
        for (int index = 0; index < mSecondAgreementStructsList.size(); index++) {
            if (mSecondAgreementStructsList.get(index).mIsMustChecked && !mSecondAgreementStructsList.get(index).mIsCheck) {
                _must = false;
                break;
            }
        }

        if (!_must) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_agreement_must_agree"));
            return;
        }

        // Only after the check passes: it stores the zone's agreement version, closes the host
        // (which must be a LoginActivity for the cast), starts login on the root activity and logs
        // "af_sdk_agreement_agree".
        FTUtil.setAgreementUserVersion(SYSARO.getInstance().getRootActivity(), FTUtil.getZoneAgreeVersion());
        ((LoginActivity) getActivity()).removeActivity();
        SYSARO.getInstance().login(SYSARO.getInstance().getRootActivity());
        AppFlyerSDK.getInstance().trackAppFlyerEvent("af_sdk_agreement_agree", Json.object().add("kid", FTUtil.getKid(getActivity())).toString());
    }

    public void allAgreeClick(View view) {
        // The checkbox is searched inside the clicked row, which is the view registered in
        // initListenter.
        CheckBox _ch = view.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_agreement_update_ch"));
        Boolean _cur = !_ch.isChecked();
        _ch.setChecked(_cur);

        for (SecondAgreementStruct _agree : mSecondAgreementStructsList) {
            // Every entry gets the new state, whatever its flags.
            _agree.mIsCheck = _cur;
        }

        mAgreeAdapter.notifyDataSetChanged();

        // The button style follows the toggle, not the required-item test.
        updateEnterBtn(_cur);
    }
}
