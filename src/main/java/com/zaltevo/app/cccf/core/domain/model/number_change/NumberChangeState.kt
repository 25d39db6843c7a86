package com.zaltevo.app.cccf.core.domain.model.number_change

/**
 * Declaration order fixes each ordinal, so reordering changes any comparison or stored ordinal.
 */
enum class NumberChangeState {
    /** Number Change has not started */
    NOT_STARTED,

    /** Number Change has been initialized */
    INITIALIZED,

    /** Number Change can no longer be undone */
    POINT_OF_NO_RETURN,

    /** Number Change is in progress */
    IN_PROGRESS,

    /** Number Change has completed */
    COMPLETED
}
