package com.zaltevo.cccf.domain.user

/** The registered user and this device, as DeviceUserInfo reports them. */
interface UserRepository {
    fun isFeatureEnabled(): Boolean
    fun getToken(): String
    fun hasToken(): Boolean
    fun isRegistered(): Boolean
    fun getAndroidId(): String
    fun getFcmToken(): String
    fun getAppPackageName(): String
    fun getAppVersion(): String
    fun getOsVersion(): String
    fun getManufacturer(): String
    fun getModel(): String
}
