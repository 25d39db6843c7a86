package com.zaltevo.cpsdk.di.component

/**
 * Marker interface for the SDK's dependency injection component.
 */
interface DiComponent
