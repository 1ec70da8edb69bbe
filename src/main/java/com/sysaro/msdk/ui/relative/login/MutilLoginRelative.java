/*
 * Builds the multi-login panel of the login screen: it hides or reshapes buttons from the app
 * config, marks the last login way, turns the agreement text into two clickable links, and fills a
 * paged grid with third-party login ways. Clicks reach onClick, which compares the view id with
 * ids looked up by resource name and calls one handler. Guest, Google and grid logins go through
 * the agreement checkbox and a network check before anything starts. thirdLoginAction is the
 * shared entry for provider logins, used by the Google button, the grid, and initView when the
 * content JSON carries a LogWay. Closing and guest login are sent as JSON to ObserverManager
 * observers, not handled here, and navigation casts the host activity to LoginActivity.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.thirdSdk.apple.AppleLoginManager;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.component.gridViewPage.GridItemClickListener;
import com.sysaro.msdk.ui.component.gridViewPage.GridViewPager;
import com.sysaro.msdk.ui.component.gridViewPage.GridViewPagerModel;
import com.sysaro.msdk.ui.component.gridViewPage.adapter.GridViewAdapter;
import com.sysaro.msdk.ui.component.gridViewPage.model.BaseModel;
import com.sysaro.msdk.ui.component.gridViewPage.model.MutiloginModel;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.SP;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutilLoginRelative extends BaseRelative{
    /**
     * Each constructor only forwards to BaseRelative and sets no state, so every view lookup
     * happens later, in initListenter and initView.
     */
    public MutilLoginRelative(Context context) {
        super(context);
    }

    public MutilLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutilLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MutilLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {
        // Six views are registered with this class as the click target; onClick must recognise the
        // same resource names or the click does nothing.
        NoDoubleClickUtils.setOnClickListener(this,(ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_btn_mutil_login_close")));
        NoDoubleClickUtils.setOnClickListener(this,(ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_mutil_login_back_btn")));
        NoDoubleClickUtils.setOnClickListener(this,(TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_account_login")));
        // Only the guest text passes the extra 1500 argument to NoDoubleClickUtils; the other five
        // views use the two-argument form.
        NoDoubleClickUtils.setOnClickListener(this,(TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_guest_account")),1500);
        NoDoubleClickUtils.setOnClickListener(this,(RelativeLayout)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_google_login_btn")));
        NoDoubleClickUtils.setOnClickListener(this,(RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_re_btn_mutil_login_agreement")));
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved from resource names at run time, so they are not compile-time constants
        // and cannot be switch cases; an id that matches none of the six falls through and is
        // ignored.
        int id = v.getId();
        int backImgBtnId = SOCommonUtil.getRes4Id(getActivity(),"ft_mutil_login_back_btn");
        int closeId = SOCommonUtil.getRes4Id(getActivity(),"ft_btn_mutil_login_close");
        int agreementId = SOCommonUtil.getRes4Id(getActivity(),"ft_re_btn_mutil_login_agreement");
        int accountLoginId = SOCommonUtil.getRes4Id(getActivity(),"ft_tv_account_login");
        int guestId = SOCommonUtil.getRes4Id(getActivity(),"ft_tv_guest_account");
        int googleId = SOCommonUtil.getRes4Id(getActivity(),"ft_google_login_btn");
        if(id==backImgBtnId){
            backClick(v);
        }else if(id==closeId){
            removeClick();
        }else if(id==agreementId){
            agreementClick(v);
        }else if(id==accountLoginId){
            accountLoginClick(v);
        }else if(id==guestId){
            guestClick(v);
        }else if(id==googleId){
            googleLogin(v);
        }
    }

    /**
     * Tapping anywhere on the agreement row flips the checkbox, and isAgreement reads the same
     * box, so this state gates thirdLoginAction and guestClick.
     */
    public void agreementClick(View v){
        CheckBox checkBox = (CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_ch_btn_mutil_login_agreement"));
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Sends {"success":false} to the SDK's observer name, which reports that the panel was closed
     * without a login; this method does not remove the view itself.
     */
    public void removeClick(){
        JsonObject jsonObject = Json.object();
        jsonObject.add("success",false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(),jsonObject);
    }

    /**
     * The checkbox is looked up again on each call, so the current checked state is always read
     * straight from the layout.
     */
    public boolean isAgreement(){
        CheckBox checkBox = (CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_ch_btn_mutil_login_agreement"));
        return checkBox.isChecked();
    }

    public void googleLogin(View v){
        // Passes true so that Google login, like the grid, is refused until the agreement box is
        // checked.
        thirdLoginAction(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay(),true);
    }

    /**
     * Checks run in order: the agreement is checked only when isCheckAgree is true, then network
     * availability through FTUtil with the error tip key, then a null or empty way is silently
     * ignored. initView passes false, so a way given in the content JSON starts without the
     * agreement check.
     */
    public void thirdLoginAction(String way,boolean isCheckAgree){
        if(!isAgreement() && isCheckAgree){
            SOToastUtil.toastShow(getActivity(),SOCommonUtil.S(getActivity(),"ft_please_agree_agreement"));
        }else if(!FTUtil.isNetworkAvailableToTips(getActivity(),"ft_tip_login_error_network")){

        }else if(way==null||way.isEmpty()){

        }else{
            // Every way except Google is tracked first; the event id is "cl_" plus the lower-cased
            // enum name, so a way that maps to LOGIN_WAY_FB gives "cl_login_way_fb" as the event
            // id.
            if(!way.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())){
                AppConfigEntity.LoginWayType loginWay = AppConfigEntity.LoginWayType.getLogWayType(way);
                DotEventSend.customEvent(Json.object().set("event_id", "cl_"+loginWay.name().toLowerCase()).set("event_content", loginWay.name().toLowerCase()).toString());
            }
            // A way that matches none of the four branches below is tracked but starts no login.
            if(way.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay())){
                FBManager.getInstance().userFacebookLogin();
            }else if(way.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())){
                GoogleLoginManager.getInstance().userGoogleLogin(getActivity());
            }else if(way.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLogWay())){
                LineManager.getInstance().lineLogin(getActivity(),this);
            }else if(way.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLogWay())){
                // Apple login runs as a web page: the manager is switched to Login mode first,
                // this activity is finished, and GameCenterActivity is started from the SDK's root
                // activity with the login URL and a "fromActivity" marker. The root activity is
                // used because the current one is already finishing.
                AppleLoginManager.getInstance().setAppleTye(AppleLoginManager.AppleType.Login);
                getActivity().finish();
                Intent intent = new Intent(SYSARO.getInstance().getRootActivity(), GameCenterActivity.class);
                intent.putExtra("URL", AppleLoginManager.getInstance().getLoginUrl());
                intent.putExtra("fromActivity", "LoginActivity");
                SYSARO.getInstance().getRootActivity().startActivity(intent);
            }
        }
    }

    public void accountLoginClick(View v){
        // Moves to the account login view and passes this view's name along with it; initView
        // hides the back button when the previous view is ACCOUNT_LOGIN_VIEW.
        LoginActivity loginActivity = (LoginActivity)getActivity();
        loginActivity.switchRelative(getName(),"ACCOUNT_LOGIN_VIEW");
    }

    public void guestClick(View v){
        // Guest login always requires the agreement, with no flag to skip it, then the same
        // network check as thirdLoginAction.
        if(!isAgreement()){
            SOToastUtil.toastShow(getActivity(),SOCommonUtil.S(getActivity(),"ft_please_agree_agreement"));
        }else if(!FTUtil.isNetworkAvailableToTips(getActivity(),"ft_tip_login_error_network")){

        }else {
            // The first-time flag is read from preference file "kwd_info" and defaults to true
            // when missing; this method only reads it.
            boolean isFirst = SP.getBoolean(getActivity(),"kwd_info","ft_guest_is_first",true);
            if (isFirst){
                FTGuestDialog guestDialog=new FTGuestDialog.Bulider(getActivity())
                        .setTitle(SOCommonUtil.getRes4StrChar(getActivity(),"ft_tip_guest_propmt"))
                        .setMessage(SOCommonUtil.getRes4StrChar(getActivity(),"ft_tip_guset_propmt_descr"))
                        .setConfirm(SOCommonUtil.getRes4StrChar(getActivity(),"ft_guest_login"))
                        .setCancel(SOCommonUtil.getRes4StrChar(getActivity(),"ft_cancel"))
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm button sends the same USER_GET_USER_BY_UDID request
                                // as the else branch (common params plus the OpenUDID), so the
                                // dialog only adds a confirmation step, while cancel dismisses it
                                // with no request.
                                JsonObject jsonObject = FTUtil.getCommonParams(getActivity());
                                jsonObject.set("udid",FTUtil.getDeviceEntity().getOpenUDID(getActivity()));
                                ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.USER_GET_USER_BY_UDID.getRequestObserverName(),jsonObject);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消按钮
                                dialog.dismiss();
                            }
                        })
                        .create();
                guestDialog.show();
            }else{
                JsonObject jsonObject = FTUtil.getCommonParams(getActivity());
                jsonObject.set("udid",FTUtil.getDeviceEntity().getOpenUDID(getActivity()));
                ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.USER_GET_USER_BY_UDID.getRequestObserverName(),jsonObject);
            }
        }
    }

    public void backClick(View v){
        LoginActivity loginActivity = (LoginActivity)getActivity();
        // Returns to the view recorded as previous, passing true as the third argument, which
        // accountLoginClick does not pass.
        loginActivity.switchRelative(getName(), getPreViewName(),true);
    }

    @Override
    public void initView() {
        // The back button is hidden when there is no previous view or it was the agreement,
        // welcome or account login view; for any other previous view it is hidden only when FTUtil
        // finds no effective passport accounts. getPreViewName must not return null here.
        String preViewName = getPreViewName();
        if(preViewName.isEmpty() || preViewName.equals("AGREEMENT_VIEW") || preViewName.equals("WELCOME_LOGIN") || preViewName.equals("ACCOUNT_LOGIN_VIEW")){
            ImageButton backBtn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_mutil_login_back_btn"));
            backBtn.setVisibility(INVISIBLE);
        }else{
            List<UserEntity> list = FTUtil.getEffectPassPortAccount();
            if(list==null || list.size()==0){
                ImageButton backBtn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_mutil_login_back_btn"));
                backBtn.setVisibility(INVISIBLE);
            }
        }

        // isOnly is true when the config supports no third-party way; initThirdLoginView uses it
        // to choose between the compact layout and the grid.
        boolean isOnly = !FTUtil.getAppConfigEntity().isSupportThirdWay();
        // Without Google the Google row is made INVISIBLE, so it still takes its space;
        // guestSupport is read only in this case and either stretches the guest text to
        // MATCH_PARENT (value 1) or hides it (any other value).
        if(!FTUtil.getAppConfigEntity().isSupportGoogle()){
            RelativeLayout googeRelative = (RelativeLayout)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_google_login_btn"));
            googeRelative.setVisibility(INVISIBLE);
            int guestSupport = FTUtil.getAppConfigEntity().guestSupport;
            if(guestSupport==1){
                TextView guestBtn = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_guest_account"));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                guestBtn.setLayoutParams(params);
            }else{
                TextView guestBtn = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_guest_account"));
                guestBtn.setVisibility(INVISIBLE);
            }
        }

        showLastLoginTip();

        String agreementStr = SOCommonUtil.S(getActivity(),SOCommonUtil.S(getActivity(),"ft_argree_agreement"));
        HashMap<String, String> strMap = new HashMap<>();
        String userLicense = SOCommonUtil.S(getActivity(),"ft_user_license");
        String privacyLicense = SOCommonUtil.S(getActivity(),"ft_privacy_license");
        strMap.put("_descr1_",userLicense);
        strMap.put("_descr2_",privacyLicense);
        String contentStr = SOStringUtil.stringFormat(agreementStr,strMap);
        int licenceOne = contentStr.indexOf(userLicense);
        int licenceTwo = contentStr.indexOf(privacyLicense);
        // If either name is not found, no spans are built and the text view keeps the text it
        // already has.
        if(licenceOne<0 || licenceTwo<0){

        }else {
            int privacyLength = privacyLicense.length();
            int userLength = userLicense.length();
            // A single colour, read once, is used by both links.
            int color = getActivity().getResources().getColor(SOCommonUtil.getResColor(getActivity(), "ft_pink_select"));
            SpannableString sb = new SpannableString(contentStr);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Each span keeps the default link drawing from super and then forces the pink
                    // colour and an underline.
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    // section id of the user license
                    String agreementType = String.valueOf(2);
                    // Opens the URL the config gives for section "2" with a plain VIEW intent, so
                    // the system chooses the app that shows it.
                    Uri agreeUri = Uri.parse(FTUtil.getAppConfigEntity().getAgreementUrlBySectionId(agreementType));
                    Intent intent = new Intent("android.intent.action.VIEW", agreeUri);
                    getActivity().startActivity(intent);
                }
            }, licenceOne, licenceOne+userLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
                @Override
                public void onClick(View widget) {
                    // section id of the privacy license
                    String agreementType = String.valueOf(3);
                    // Same as the first link but with section "3", the privacy license.
                    Uri agreeUri = Uri.parse(FTUtil.getAppConfigEntity().getAgreementUrlBySectionId(agreementType));
                    Intent intent = new Intent("android.intent.action.VIEW", agreeUri);
                    getActivity().startActivity(intent);
                }
            }, licenceTwo, licenceTwo+privacyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_mutil_login_look_agreement"));
            // LinkMovementMethod is what makes the TextView pass taps to the ClickableSpans;
            // without it the links show but do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(sb);
        }
        // The grid is set up before the auto-login below. The content must parse as a JSON object;
        // a missing LogWay defaults to "" and thirdLoginAction then ignores it.
        initThirdLoginView(isOnly);
        if(getContent()!=null && getContent().length()>0){
            thirdLoginAction(Json.parse(getContent()).asObject().getString("LogWay",""),false);
        }
        // An AppsFlyer event with the app's kid is sent every time initView runs.
        AppFlyerSDK.getInstance().trackAppFlyerEvent("af_sdk_login_show",Json.object().add("kid",FTUtil.getKid(getActivity())).toString());
    }

    @Override
    public void senPost() {

    }

    @Override
    public void removeView() {

    }

    /**
     * Set by initThirdLoginView only on the grid branch and read by the grid click listener; it
     * stays null when isOnly is true.
     */
    List<BaseModel> mutiloginModels;

    /**
     * Shows a "last login" badge next to the guest button, or next to the account button for email
     * or password logins; any other way shows none. Each badge is sized inside post() because the
     * text width is known only after layout, with the container width set to the text width plus
     * 10dp.
     */
    public void showLastLoginTip(){
        String lastLoginType = getLastLoginType();
        if(AppConfigEntity.LoginWayType.LOGIN_GUEST.getLogWay().equals(lastLoginType)){
            final TextView guestLoginTv = findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_guest_login_time"));
            guestLoginTv.setVisibility(VISIBLE);
            guestLoginTv.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams guestTipTvParams = (RelativeLayout.LayoutParams) guestLoginTv.getLayoutParams();
                    RelativeLayout guestLoginRe = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_re_guest_login_time"));
                    RelativeLayout.LayoutParams guestReParams = (RelativeLayout.LayoutParams) guestLoginRe.getLayoutParams();
                    guestReParams.width = guestLoginTv.getWidth() + SODensityUtil.dip2px(getActivity(), 10);
                    // Without Google the guest button sits in a different place, so the
                    // container's right margin is set to 0dp and the text's to 4dp.
                    if(!FTUtil.getAppConfigEntity().isSupportGoogle()){
                        guestReParams.rightMargin = SODensityUtil.dip2px(getActivity(),0);
                        guestTipTvParams.rightMargin = SODensityUtil.dip2px(getActivity(),4);
                        guestLoginTv.setLayoutParams(guestTipTvParams);
                    }
                    guestLoginRe.setLayoutParams(guestReParams);
                    guestLoginRe.setVisibility(VISIBLE);
                }
            });
        }else if(AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLogWay().equals(lastLoginType) || AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay().equals(lastLoginType)){
            final TextView accountLoginTv = findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_account_login_time"));
            accountLoginTv.setVisibility(VISIBLE);
            accountLoginTv.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout accountLoginRe = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_re_account_login_time"));
                    RelativeLayout.LayoutParams accountReParams = (RelativeLayout.LayoutParams) accountLoginRe.getLayoutParams();
                    accountReParams.width = accountLoginTv.getWidth() + SODensityUtil.dip2px(getActivity(), 10);
                    accountLoginRe.setLayoutParams(accountReParams);
                    accountLoginRe.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Returns "" when FTUtil.getZeroUserEntity gives no user, when that user is a guest whose
     * isDelete is 2, or when isFirst() is false; only otherwise does it return that user's login
     * way.
     */
    public String getLastLoginType(){
        String lastLoginType = "";
        UserEntity userEntity = FTUtil.getZeroUserEntity();
        if(userEntity==null){
          return lastLoginType;
        }
        boolean isDeleteGuest = userEntity!=null && userEntity.getIsGuest()==1 && userEntity.getIsDelete()==2;
        boolean isFirstLogin = userEntity.isFirst();
        if(isDeleteGuest || !isFirstLogin){
            return lastLoginType;
        }
        lastLoginType =  userEntity.getLoginWay();
        return lastLoginType;
    }

    /**
     * With isOnly true, the row of third-party ways is hidden and the whole view is resized to
     * 313x190dp and centred in its parent, so no grid is built. Otherwise each configured way gets
     * the sort index of its LoginWayType, unknown types keep their own, and the list is not
     * reordered in this method.
     */
    public void initThirdLoginView(boolean isOnly){
        if(isOnly) {
            RelativeLayout mutil_top = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "mutil_top_bottom"));
            mutil_top.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SODensityUtil.dip2px(getActivity(),313),SODensityUtil.dip2px(getActivity(),190));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParams);
        }else{
            List<AppConfigEntity.Way> ways = FTUtil.getAppConfigEntity().getLoginWays();
            for(AppConfigEntity.Way way : ways){
                AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType.getLogWayType(way.getType());
                if(loginWayType!=null){
                    way.setSortIndex(loginWayType.getSortIndex());
                }
            }
            int size = ways.size();
            // Models are rebuilt on each call; Google is left out because it has its own button,
            // and each model carries the icon resource of its LoginWayType.
            mutiloginModels = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AppConfigEntity.Way entity = ways.get(i);
                // A way with an unknown type has no icon or handler, so it is left out of the grid.
                if(AppConfigEntity.LoginWayType.getLogWayType(entity.getType()) != null
                        && !String.valueOf(entity.getType()).equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())){
                    mutiloginModels.add(new MutiloginModel(entity.getId(),entity.getType(),entity.getName(), AppConfigEntity.LoginWayType.getLogWayType(entity.getType()).getResThird()));
                }
            }
            GridViewPager gridViewPager = (GridViewPager)findViewById(SOCommonUtil.getRes4Id(getActivity(),"mutil_login_gridview_page"));
            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) gridViewPager.getLayoutParams();
            gridViewPager.setLayoutParams(pagerParams);
            // With 4 or fewer ways in the grid (a single page) the grid is pushed down 7dp.
            if(mutiloginModels.size()<=4){
                RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams)gridViewPager.getLayoutParams();
                gridParams.topMargin = gridParams.topMargin + SODensityUtil.dip2px(getActivity(), 7);
            }
            // The grid shows 4 items a page, using the given item layout, pager and dot container
            // ids, and the selected and disabled dot drawables.
            GridViewPagerModel gridViewPagerModel = new GridViewPagerModel(4,mutiloginModels, GridViewAdapter.class,
                    SOCommonUtil.getRes4Lay(getActivity(),"ft_mutil_login_gridview"),
                    SOCommonUtil.getRes4Id(getActivity(),"mutil_login_view_pager"),
                    SOCommonUtil.getRes4Id(getActivity(),"mutil_login_ll_dot"),
                    SOCommonUtil.getRes4Dra(getActivity(),"ft_bg_point_select"),
                    SOCommonUtil.getRes4Dra(getActivity(),"ft_bg_point_disable"));
            //创建一个防连点的点击map
            final Map<String,Boolean> clickMap = new HashMap<>();
            // The click lock is keyed by pos alone, the place on the current page, so pos 1 on
            // page 0 and pos 1 on page 1 share the key "1" and block each other for the same
            // second.
            gridViewPager.setGridViewPagerModel(gridViewPagerModel).initView().init().setGridItemClickListener(new GridItemClickListener() {
                @Override
                public void click(final int pos, int viewPagerPosition, String tag) {
                    if(clickMap.containsKey(String.valueOf(pos)) && clickMap.get(String.valueOf(pos))){
                        return;
                    }else{
                        clickMap.put(String.valueOf(pos),true);
                    }

                    // pos is the place on page viewPagerPosition, 4 to a page, in mutiloginModels, which
                    // excludes Google, so the grid follows that filtered list and not getLoginWays().
                    BaseModel model = mutiloginModels.get(pos + viewPagerPosition * 4);
                    MutiloginModel loginModel = (MutiloginModel)model;
                    String logWay = loginModel.getType();
                    // Grid logins need the agreement, and the lock below is released after 1000ms
                    // on this thread's looper even when thirdLoginAction returned early.
                    thirdLoginAction(logWay,true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickMap.put(String.valueOf(pos),false);
                        }
                    },1000);
                }
            });
        }

    }
}
