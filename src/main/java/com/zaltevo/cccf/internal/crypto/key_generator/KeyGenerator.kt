/*
 * Combines key decoding and secret-key creation into one interface.
 */
package com.zaltevo.cccf.internal.crypto.key_generator

interface KeyGenerator : KeyDecoder, SecretKeyCreator
