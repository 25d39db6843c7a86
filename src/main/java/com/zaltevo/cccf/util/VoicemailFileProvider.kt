package com.zaltevo.cccf.util

import x.b_2

/**
 * Adds no members; all behaviour comes from the superclass.
 */
class VoicemailFileProvider : b_2()
