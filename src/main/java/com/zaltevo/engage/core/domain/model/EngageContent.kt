package com.zaltevo.engage.core.domain.model

import org.json.JSONObject

/** Metadata of pushed content: ids of the tenant, campaign, content and sender, and its lifetime. */
data class EngageContentMetadata(
    val tid: String,
    val ctid: String,
    val cvid: String,
    val spid: String,
    val exp: Long,
    val keep: Boolean,
    val nbf: Long
)

/** Content pushed for the numbers [aNumbers], saved as the contact [contactId] (-1 while none). */
class EngageContent(
    val metadata: EngageContentMetadata,
    val content: JSONObject,
    val variables: JSONObject,
    val aNumbers: List<String?>,
    val contactId: Long = -1
) {
    /** The contact the content asks for ("contact" / "contactInfo"), if any. */
    val contact: ContactInfo?
        get() = content.optJSONObject("contact")?.optJSONObject("contactInfo")?.let {
            ContactInfo(it.optString("givenName"), it.optString("note"), it.optString("organization"), it.optString("image"))
        }
}

/** A contact to write: name, note, organization text and the photo as Base64. */
class ContactInfo(val givenName: String?, val note: String?, val varMessage: String?, val imageData: String)

/** A content id with its tenant id, as stored in CydMetadata. */
class ContentMetadataRef(val cvid: String, val eventId: String)

/** A contact the SDK wrote whose content is no longer in its database (seen after a clean install). */
class OrphanContactContent(
    val ecm: EngageContentMetadata,
    val displayName: String?,
    val aNumbers: List<String>,
    val contactId: Long
)
