package com.zaltevo.app.cccf.core.domain.model.number_change

/**
 * Whether the user is supported for a phone number change.
 */
enum class UserSupportType {
    /**
     * name() and valueOf() use these constant names exactly as written.
     */
    Unsupported_User, Supported_User
}
