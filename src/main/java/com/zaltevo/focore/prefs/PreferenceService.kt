/*
 * Wraps a private SharedPreferences file named from name plus "_preferences"; for example, "app"
 * opens "app_preferences". Each put or remove opens a fresh editor, writes one change and hands it
 * to commitOrApply.
 */
package com.zaltevo.focore.prefs

import android.content.Context
import android.content.SharedPreferences

class PreferenceService(context: Context, name: String) {

    val preferences: SharedPreferences
    /**
     * A one-shot flag kept per thread: it is null unless useCommit ran on this thread, and the
     * next write on that thread clears it.
     */
    val commitOnly: ThreadLocal<Boolean> = ThreadLocal()

    init {
        preferences = context.getSharedPreferences("${name}_preferences", Context.MODE_PRIVATE)
    }

    fun commitOrApply(editor: SharedPreferences.Editor) {
        commitOnly.get().let {
            if (it != null)
                commitOnly.remove()

            // A null flag counts as false, so writes apply asynchronously by default; only a
            // flagged write commits and blocks until stored.
            if (it ?: false)
                editor.commit()
            else
                editor.apply()
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean =
            preferences.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int =
            preferences.getInt(key, default)

    fun getString(key: String, default: String): String =
            preferences.getString(key, default) ?: default

    fun newEditor(): SharedPreferences.Editor =
            preferences.edit()

    fun putBoolean(key: String, value: Boolean) =
            newEditor().also { it.putBoolean(key, value) }.let { commitOrApply(it) }

    fun putInt(key: String, value: Int) =
            newEditor().also { it.putInt(key, value) }.let { commitOrApply(it) }

    fun putString(key: String, value: String?) =
            newEditor().also { it.putString(key, value) }.let { commitOrApply(it) }

    fun remove(key: String) =
            newEditor().also { it.remove(key) }.let { commitOrApply(it) }

    /** Writes what block puts in one editor, committed or applied as for the other writes. */
    fun edit(block: SharedPreferences.Editor.() -> Unit) = newEditor().also(block).let { commitOrApply(it) }

    /**
     * Returns this so the next call can chain. For example, useCommit().putInt("k", 1) commits,
     * and a later putInt on that thread applies again.
     */
    fun useCommit() = this.apply {
        commitOnly.set(true)
    }
}
