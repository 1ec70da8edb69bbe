/*
 * Declares push operations: credentials setup, device registration, and account binding or
 * removal.
 */
package com.sysaro.msdk.thirdSdk.push

interface TpnsInterface {
    fun setPushParam(accessId: Long, accessKey: String, domain: String?)
    fun registerPush()
    fun unregisterPush()
    fun delAccount(accountName:String)
    fun upsertAccounts(accountName:String)
}
