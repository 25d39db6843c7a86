package com.zaltevo.engage.core.repo

/**
 * Declares no members; callers here cast it to EngageStorage before use.
 */
interface DeviceInfoProvider
