/*
 * Declares the LoggingUseCase interface, which has no members.
 */
package com.zaltevo.cccf.usecase.logging

interface LoggingUseCase {

}
