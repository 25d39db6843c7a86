/*
 * Marker interface with no members; implementers share only the type.
 */
package com.zaltevo.cccf.usecase.sync

interface SyncTrigger
