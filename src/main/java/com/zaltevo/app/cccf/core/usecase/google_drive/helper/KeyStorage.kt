/*
 * Marker type with no members; DriveKeyStorage is its implementation here.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.helper

interface KeyStorage
