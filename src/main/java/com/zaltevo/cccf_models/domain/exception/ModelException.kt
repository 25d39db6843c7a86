/*
 * Common base for model exceptions; extending IOException lets existing IOException handlers catch
 * them.
 */
package com.zaltevo.cccf_models.domain.exception

import java.io.IOException

open class ModelException(override val message: String? = null) : IOException()
