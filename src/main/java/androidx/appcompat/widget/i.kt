package androidx.appcompat.widget

import android.content.Context
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.type_converters.ConverterModule
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.util.EngageStorage

/**
 * A class the shrinker merged. Its roles: the engage SDK's push-token store, the token in the SDK's
 * preferences ([g]) next to the registrations in its database ([h]); and the keystore's
 * clear-keys slot (`clearKeysUseCase` of KeyStoreImpl) over the file helper in [b]; and the blocked-call
 * notification's identity helper (identity DAO in [b], converter in [c]).
 */
class i private constructor(@JvmField val b: Any?, @JvmField val c: Any?) {
    constructor(g: EngageStorage, h: SqliteEngageStore) : this(g as Any, h)

    constructor(fileStorageHelper: FileStorageHelper) : this(fileStorageHelper, "crypto")

    constructor(identityDao: IdentityDao, converter: ConverterModule) : this(identityDao as Any, converter)

    /** The caller-details sheet's recent-activity binding: its row container and empty text. */
    constructor(container: LinearLayout, emptyText: TextView, mode: Int) : this(container, emptyText)

    val emptyText: TextView get() = c as TextView
    fun recentActivityContainer(): LinearLayout = b as LinearLayout

    val g: EngageStorage get() = b as EngageStorage
    val h: SqliteEngageStore get() = c as SqliteEngageStore

    /** Keeps [token] as the current push token. */
    fun a(context: Context, token: String) = saveToken(context, token)

    fun saveToken(context: Context, token: String) {
        context.applicationContext.getSharedPreferences("tokenstorage", Context.MODE_PRIVATE).edit()
            .putString("token", token).apply()
    }
}
