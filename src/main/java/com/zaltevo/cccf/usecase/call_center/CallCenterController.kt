/*
 * Declares one operation, hangUp, which CallHangup implements by ending a call.
 */
package com.zaltevo.cccf.usecase.call_center

interface CallCenterController {
  fun hangUp()
}
