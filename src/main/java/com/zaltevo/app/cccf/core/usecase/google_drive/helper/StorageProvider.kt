/*
 * Marker type with no members, implemented by DriveStorageHolder.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper

interface StorageProvider
