package com.zaltevo.engage.core.repo

/** The challenge server as the challenges reach it (initiate, verify): the network adapter. */
interface ChallengeNetwork : RepositoryMarker
