/*
 * Wraps the static Game calls in a lazily created singleton and gates most of them on two flags.
 * isInit is set by initEx only when the app config has an ace section with a game id and key, and
 * isLogin is set by onLogin. Until then the lifecycle hooks do nothing and both report getters
 * return an empty string, so initEx must run before onLogin, and both must run before
 * AnoSDKGetReportData2.
 */
package com.sysaro.msdk.thirdSdk.ace

import android.util.Base64
import com.sysaro.msdk.entity.RoleEntity
import com.sysaro.msdk.util.FTUtil

private const val FLAG_REPORT_DATA = 1
private const val FLAG_REPORT_DATA2 = 2

class AceManager {

    var isLogin = false
    var isInit = false

    fun initEx() {
        // Each missing config value returns before InitAnoSDK, which leaves isInit false.
        val ace = FTUtil.getAppConfigEntity().ace ?: return
        val gameId = ace.getGameId() ?: return
        gameId.toInt()
        ace.getGameKey() ?: return
        Game.AnoSDKIoctl(18, "EnableGameReport")

        Game.InitAnoSDK(ace.gameId, ace.gameKey)

        isInit = true
    }

    fun AnoSDKIoctl(ioctId: Int, ioctStr: String) {
        Game.AnoSDKIoctl(ioctId, ioctStr)
    }

    fun onResume() {
        if (isInit) {
            Game.onResume()
        }
    }

    fun onPause() {
        if (isInit) {
            Game.onPause()
        }
    }

    fun AnoSDKGetReportData(): String {
        if (isInit) {
            val reportData = Game.AnoSDKGetReportData()

            if (reportData.isEmpty()) {
                return ""
            }
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            return Base64.encodeToString(reportData, Base64.NO_WRAP)
        } else {
            return ""
        }
    }

    fun AnoSDKGetReportData2(): String {
        if (isInit && isLogin) {
            val reportData2 = Game.AnoSDKGetReportData2()

            if (reportData2.isEmpty()) {
                return ""
            }
            return String(reportData2)
        } else {
            return ""
        }
    }

    fun onLogin(roleEntity: RoleEntity) {
        if (isInit) {
            roleEntity.serverid
            // The parts are joined as channel_openId_serverid_roleid: channel c1, openId u9,
            // server 3 and role 42 give c1_u9_3_42. The role's openId falls back to the user
            // entity's.
            val loginInfo =
                FTUtil.getChannelId() + "_" + (roleEntity.openId ?: FTUtil.getUserEntity().openId) + "_" + roleEntity.serverid + "_" + roleEntity.roleid
            Game.OnLogin(99, loginInfo)
            isLogin = true
        }
    }

    companion object {

        val instance: AceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AceManager()
        }
    }
}
