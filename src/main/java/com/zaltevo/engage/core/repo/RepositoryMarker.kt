/*
 * Declares an empty marker interface; implementing it adds no members or behavior.
 */
package com.zaltevo.engage.core.repo

interface RepositoryMarker
