/*
 * Identity details for one phone number; reportedCategory is optional and defaults to null.
 */
package com.zaltevo.cccf_models.domain.model.identity

import com.zaltevo.cccf_models.domain.model.category.Category

data class IdentityInfo(val phoneNumber: String, val name: String?, val category: Category, val city: String?, val state: String?, val reportedCategory: Category? = null)
