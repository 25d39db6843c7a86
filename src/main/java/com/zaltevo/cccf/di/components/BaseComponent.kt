package com.zaltevo.cccf.di.components

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface BaseComponent
