/*
 * Creates typed preference objects bound to one key each, all sharing the PreferenceService that a
 * subclass supplies. BooleanPref, IntPref, LongPref and StringPref declare getValue and setValue
 * operators. A property declared with by on one of them therefore reads storage on every get and
 * writes on every set, keeping no cached copy. Reads fall back to the default given at creation.
 * Writes go through the service, which applies them or, after useCommit on the same thread,
 * commits them.
 */
package com.zaltevo.focore.prefs

import androidx.collection.ArraySet
import kotlin.reflect.KProperty

abstract class PreferenceFactory {

    /**
     * Each factory call reads this once and stores it in the new delegate, so a subclass must have
     * set it before creating any preference. The ServicePreferences initializer sets it before the
     * properties of its own subclasses are built.
     */
    abstract val service: PreferenceService

    fun booleanPref(preferenceName: String, defaultValue: Boolean): BooleanPref =
            BooleanPref(service, preferenceName, defaultValue)

    fun doublePref(preferenceName: String, defaultValue: Double): DoublePref =
            DoublePref(service, preferenceName, defaultValue)

    fun floatPref(preferenceName: String, defaultValue: Float): FloatPref =
            FloatPref(service, preferenceName, defaultValue)

    fun intArrayPref(preferenceName: String, defaultValue: Int): IntArrayPref =
            IntArrayPref(service, preferenceName, defaultValue)

    fun intPref(preferenceName: String, defaultValue: Int): IntPref =
            IntPref(service, preferenceName, defaultValue)

    fun longPref(preferenceName: String, defaultValue: Long): LongPref =
            LongPref(service, preferenceName, defaultValue)

    fun stringPref(preferenceName: String, defaultValue: String): StringPref =
            StringPref(service, preferenceName, defaultValue)

    fun stringSetPref(preferenceName: String, defaultValue: ArraySet<String>): StringSetPref =
            StringSetPref(service, preferenceName, defaultValue)

    /**
     * Holds only the store and the key; getValue and setValue live in each subclass, typed to that
     * subclass's value.
     */
    abstract class PrefDelegate<T>(val service: PreferenceService, val key: String)
    /**
     * Reading an absent key yields defaultValue without writing it, so the default is only stored
     * once an assignment happens.
     */
    class BooleanPref(service: PreferenceService,
                      key: String,
                      private val defaultValue: Boolean) : PrefDelegate<Boolean>(service, key) {
        operator fun getValue(thisRef: PreferenceFactory?, property: KProperty<*>) =
                service.getBoolean(key, defaultValue)

        operator fun setValue(thisRef: PreferenceFactory?, property: KProperty<*>, value: Boolean) =
                service.putBoolean(key, value)
    }

    class DoublePref(service: PreferenceService,
                     key: String,
                     defaultValue: Double) : PrefDelegate<Double>(service, key)

    class FloatPref(service: PreferenceService,
                    key: String,
                    defaultValue: Float) : PrefDelegate<Float>(service, key)

    class IntArrayPref(service: PreferenceService,
                       key: String,
                       defaultValue: Int) : PrefDelegate<IntArray>(service, key)

    class IntPref(service: PreferenceService,
                  key: String,
                  private val defaultValue: Int) : PrefDelegate<Int>(service, key) {
        operator fun getValue(thisRef: PreferenceFactory?, property: KProperty<*>) =
                service.getInt(key, defaultValue)

        operator fun setValue(thisRef: PreferenceFactory?, property: KProperty<*>, value: Int) =
                service.putInt(key, value)
    }

    class LongPref(service: PreferenceService,
                   key: String,
                   private val defaultValue: Long) : PrefDelegate<Long>(service, key) {
        /**
         * PreferenceService has no getLong, so this reads SharedPreferences directly. The write
         * below builds its own editor but still goes through commitOrApply, so a pending useCommit
         * takes effect here too.
         */
        operator fun getValue(thisRef: PreferenceFactory?, property: KProperty<*>) =
                service.preferences.getLong(key, defaultValue)

        operator fun setValue(thisRef: PreferenceFactory?, property: KProperty<*>, value: Long) {
            val editor = service.newEditor()
            editor.putLong(key, value)
            service.commitOrApply(editor)
        }
    }

    class StringPref(service: PreferenceService,
                     key: String,
                     private val defaultValue: String) : PrefDelegate<String>(service, key) {
        operator fun getValue(thisRef: PreferenceFactory?, property: KProperty<*>) =
                service.getString(key, defaultValue)

        /**
         * Passing a null value to putString removes the key in SharedPreferences, so the next read
         * returns defaultValue again.
         */
        operator fun setValue(thisRef: PreferenceFactory, property: KProperty<*>, value: String?) =
                service.putString(key, value)
    }

    class StringSetPref(service: PreferenceService,
                        key: String,
                        defaultValue: ArraySet<String>) : PrefDelegate<ArraySet<String>>(service, key)
}
