/*
 * Declares a marker interface with no body and no members.
 */
package com.zaltevo.cccf.usecase.auth

interface RequestNewAuthTokenUseCase
