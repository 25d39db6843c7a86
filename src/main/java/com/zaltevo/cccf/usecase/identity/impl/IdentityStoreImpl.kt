/*
 * Implements IdentityRepository with no members of its own beyond the IdentityDao it holds.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.usecase.identity.IdentityRepository

class IdentityStoreImpl(
    val identityDao: IdentityDao
) : IdentityRepository
