package com.zaltevo.engage.core.repo

/** The name the command check uses for [DeviceInfoProvider] (the stored token and api key). */
typealias CredentialStore = DeviceInfoProvider
