/*
 * Marker interface with no members, shared by number change use cases.
 */
package com.zaltevo.app.cccf.core.usecase.number_change

interface NumberChangeUseCase
