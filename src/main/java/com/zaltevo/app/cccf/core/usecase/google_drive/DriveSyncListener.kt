package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Declares no members, so any class can implement it freely.
 */
interface DriveSyncListener
