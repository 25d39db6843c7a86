/*
 * Models two kinds of registration as a sealed hierarchy, so a when over them can be exhaustive.
 */
package com.zaltevo.cccf_models.domain.model.registration

sealed class RegistrationInfo {

    class CallForwardingRegistration constructor(
        val carrierId: String,
        val activateCode: String,
        val deactivateCode: String
    ) : RegistrationInfo()

    /**
     * A singleton case with no data, unlike the call-forwarding case with its carrier and codes.
     */
    object OffenderRegistration : RegistrationInfo()

}
