/*
 * A preference that pairs a document count with a model name, read through PreferenceRepository.
 */
package com.brivirix.hd3.domain.model

data class AiAnswerSetting(val numOfDocument: Int, val modelName: String)
