package com.zaltevo.engage.core.domain.repo

/** The name the source repository uses for [RegistrationRepository]. */
typealias IRegistrationRepository = RegistrationRepository
