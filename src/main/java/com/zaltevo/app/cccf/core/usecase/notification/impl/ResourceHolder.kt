/*
 * Wraps a single Context for callers that take this holder type.
 */
package com.zaltevo.app.cccf.core.usecase.notification.impl

import android.content.Context

class ResourceHolder(val context: Context)
