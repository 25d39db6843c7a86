package com.zaltevo.engage.core.domain.model

/** A command the engage server hands the device (GET /tel/v2/commands). */
sealed class Command {
    object RefreshTokenCommand : Command()
    object GetRemoteConfigCommand : Command()
    object GetUndeliveredContentCommand : Command()
}

/** The keys the server gives a number after it changed. */
class ChangeNumberResult(val apiKey: String?, val platformIdentifier: String?)

/** A contact written for content, with the content's tenant id. */
data class ContactTid(val contactId: Long, val tid: String)

/** The name the clean-up uses for [ContentMetadataRef]. */
typealias MetadataRecord = ContentMetadataRef

/** What a permission check asks about; [code] is the number callers pass (1 contacts ... 5 all). */
enum class PermissionType(val code: Int) {
    CONTACTS(1), CALL_LOG(2), PHONE_STATE(3), OVERLAY(4), ALL_PERMISSIONS(5);

    companion object {
        fun of(code: Int): PermissionType = values().first { it.code == code }
    }
}
