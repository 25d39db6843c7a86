package com.zaltevo.cpsdk_ps.di.component

/**
 * Dependency injection component for the Engage SDK.
 */
interface SdkComponent
