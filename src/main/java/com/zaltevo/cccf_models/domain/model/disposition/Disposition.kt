/*
 * Lists the three ways a call can be handled: allow, voicemail or block.
 */
package com.zaltevo.cccf_models.domain.model.disposition

enum class Disposition {
    ALLOW,
    VOICEMAIL,
    BLOCK
}
