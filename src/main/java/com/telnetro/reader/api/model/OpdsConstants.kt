/*
 * Joins one shared base with three paths to build OPDS link relation strings.
 */
package com.telnetro.reader.api.model

object OpdsConstants {
    private val baseUrl = "http://opds-spec.org"
    val OPEN_ACCESS = "$baseUrl/acquisition/open-access"
    val SAMPLE = "$baseUrl/sample"
    val IMAGE = "$baseUrl/image"
}
