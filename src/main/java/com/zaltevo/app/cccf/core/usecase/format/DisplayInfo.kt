/*
 * Declares read-only caller display fields: name, number, city and state, and severity.
 */
package com.zaltevo.app.cccf.core.usecase.format

interface DisplayInfo {
    val displayName: String
    val phoneNumber: String
    val cityState: String
    val severity: Int
}
