package com.zaltevo.cpsdk_ps.di.component

/**
 * The component type of [CpSdkPsComponentImpl], held by PsCpSdk as its [SdkComponent].
 */
interface CpSdkPsComponent : SdkComponent
