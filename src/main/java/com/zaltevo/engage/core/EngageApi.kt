package com.zaltevo.engage.core

/** The SDK's controller as EngageSdk holds it; EngageController implements it. */
interface EngageApi

/** The name EngageApp uses for [EngageController]. */
internal typealias EngageControllerImpl = EngageController
