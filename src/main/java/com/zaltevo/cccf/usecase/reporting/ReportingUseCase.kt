/*
 * Declares a reporting use case with no members.
 */
package com.zaltevo.cccf.usecase.reporting

interface ReportingUseCase {

}
