package com.zaltevo.app.cccf.main_flow.details

/**
 * Marker interface with no members; implementing it adds no behaviour.
 */
interface CallerDetailsMarker
