package com.zaltevo.cccf_models.domain.model.lookup

/** Search results in sections: each section starts at the index that maps to its source. */
data class ProgressiveSearchResults(
    val sectionIndices: Map<Int, LookupSource>,
    val results: List<LookupInfo>
)
