/*
 * Marker type with no members. InitFirebaseUseCaseImpl casts it to the messaging-token
 * implementation and runs it.
 */
package com.zaltevo.cccf.usecase.firebase

interface FetchFirebaseTokenUseCase
