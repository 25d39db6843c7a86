/*
 * Mutable holder for an optional pagingData value, null until assigned.
 */
package com.zaltevo.cccf_models.provider.call_center

import androidx.paging.a

class CallCenterPager(
    var pagingData: a? = null
)
