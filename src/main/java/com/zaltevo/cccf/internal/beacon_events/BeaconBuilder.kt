/*
 * Contract for supplying an event key, device id and phone number as strings.
 */
package com.zaltevo.cccf.internal.beacon_events

interface BeaconBuilder {
    fun setEventKey(eventKey: String)
    fun setDeviceId(deviceId: String)
    fun setPhoneNumber(phoneNumber: String)
}
