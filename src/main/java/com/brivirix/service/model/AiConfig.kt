/*
 * Holds AI processing settings that Moshi maps to and from JSON, with every field nullable.
 */
package com.brivirix.service.model

import com.squareup.moshi.Json

data class AiConfig(
    val summary: Boolean?,
    val signature: Boolean?,
    val extraction: Boolean?,
    @Json(name = "output_language") val outputLanguage: String?,
    @Json(name = "summary_range") val summaryRange: Int?,
    @Json(name = "extraction_range") val extractionRange: Int?,
)
