package com.zaltevo.cpsdk.callcenter

import com.zaltevo.cccf_models.provider.call_center.CallCenterPager

/**
 * The call-center provider manager that App.setupListeners() hands each call-center pager ([l]).
 * The tree names it io.reactivex.a, a name the engage use case base already holds.
 */
abstract class CallCenterProviderManager {
    abstract fun l(pager: CallCenterPager)
}
