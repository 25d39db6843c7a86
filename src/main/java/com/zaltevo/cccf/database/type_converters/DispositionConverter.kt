/*
 * Maps between the stored disposition strings and the Disposition and CallLogDisposition enums.
 * Disposition columns hold action codes and call-log rows hold enum names, so the two readers
 * parse differently.
 */
package com.zaltevo.cccf.database.type_converters

import androidx.room.TypeConverter
import com.zaltevo.cccf.util.toActionCode
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

class DispositionConverter {
    @TypeConverter
    fun parseDisposition(rawDisposition: String?): Disposition? {
        // Only the codes VM and RELEASE are matched, so any other non-null code, for example "X",
        // reads as ALLOW.
        return when (rawDisposition) {
            "VM" -> Disposition.VOICEMAIL
            "RELEASE" -> Disposition.BLOCK
            null -> null
            else -> Disposition.ALLOW
        }
    }

    @TypeConverter
    fun formatDisposition(disposition: Disposition?): String? {
        // A value survives a write and read only if toActionCode gives VM for VOICEMAIL and
        // RELEASE for BLOCK.
        return disposition?.toActionCode()
    }

    /** Call-log rows store the enum name (see RoomCallLogDao's insertion adapter). */
    @TypeConverter
    fun toCallLogDisposition(rawDisposition: String?): CallLogDisposition? =
        rawDisposition?.let { CallLogDisposition.valueOf(it) }
}
