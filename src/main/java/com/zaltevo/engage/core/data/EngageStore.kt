/*
 * Empty interface with no members, implemented by SqliteEngageStore.
 */
package com.zaltevo.engage.core.data

interface EngageStore {
}
