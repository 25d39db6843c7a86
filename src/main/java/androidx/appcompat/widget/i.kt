package androidx.appcompat.widget

import android.content.Context
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.util.EngageStorage

/**
 * The engage SDK's push-token store: the token in the SDK's preferences ([g]) next to the
 * registrations in its database ([h]).
 */
internal class i(@JvmField val g: EngageStorage, @JvmField val h: SqliteEngageStore) {
    /** Keeps [token] as the current push token. */
    fun a(context: Context, token: String) = saveToken(context, token)

    fun saveToken(context: Context, token: String) {
        context.applicationContext.getSharedPreferences("tokenstorage", Context.MODE_PRIVATE).edit()
            .putString("token", token).apply()
    }
}
