package com.zaltevo.engage.core

/**
 * How a number is verified. The ordinals pick the challenge paths in the network adapter:
 * 0 and 2 share the sms path, 1 is push and 3 is pin.
 */
enum class ChallengeType { SMS, PUSH, BINARY_SMS, PIN }
