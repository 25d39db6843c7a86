/*
 * Nests a data class pairing a number with an optional name and raw image id.
 */
package com.zaltevo.cccf.usecase.app_contact

interface FormattedContacts {
  data class FormattedContact(
    val name: String?,
    val number: String,
    val rawImageId: Int?,
  )
}
