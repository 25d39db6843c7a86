package com.zaltevo.engage.core.component

import com.zaltevo.engage.core.service.analytics.IAnalyticsManager

/** A module that ComponentLoader finds by class name, when the app ships it. */
interface IOptionalComponent {
    fun setAnalytics(analyticsManager: IAnalyticsManager)
}
