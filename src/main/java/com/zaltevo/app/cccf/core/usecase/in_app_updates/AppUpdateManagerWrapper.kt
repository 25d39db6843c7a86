/*
 * Memberless marker type; callers cast it to AppUpdateManagerWrapperImpl to reach its methods.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates

public interface AppUpdateManagerWrapper
