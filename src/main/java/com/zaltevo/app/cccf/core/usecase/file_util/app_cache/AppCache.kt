/*
 * Declares an empty interface with no members for app cache implementations.
 */
package com.zaltevo.app.cccf.core.usecase.file_util.app_cache

interface AppCache
