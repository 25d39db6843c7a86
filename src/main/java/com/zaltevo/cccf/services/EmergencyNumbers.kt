package com.zaltevo.cccf.services

object EmergencyNumbers {

    /**
     * Emergency numbers checked on Android versions below 10.
     * This list is not required for Android versions 10 and above.
     */
    internal val EMERGENCY_NUMBER_STRINGS = listOf(
        "*67911",
        "*82911",
        "911",
        "#911",
        "*67#911",
        "67911",
        "*67112",
        "*82#911",
        "82911",
        "*82112",
        "*911",
        "112",
    )
}
