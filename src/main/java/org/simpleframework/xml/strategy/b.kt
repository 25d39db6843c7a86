package org.simpleframework.xml.strategy

import com.zaltevo.cccf.internal.contact.creator.impl.ContactCreatorFactory

/** The shrinker's name for [ContactCreatorFactory] (same nine arguments), as SdkComponent calls it. */
typealias b = ContactCreatorFactory
