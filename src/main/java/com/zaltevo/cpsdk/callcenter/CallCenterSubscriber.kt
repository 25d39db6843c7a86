package com.zaltevo.cpsdk.callcenter

import com.zaltevo.cccf_models.provider.call_center.CallCenterPager

/**
 * Copies the paging data of each received pager into [provider]
 */
internal class CallCenterSubscriber(private val provider: CallCenterPager) :
  CallCenterProviderManager() {
  override fun l(pager: CallCenterPager) {
    // Each pager overwrites the previous paging data, so only the latest is kept.
    provider.pagingData = pager.pagingData
  }
}
