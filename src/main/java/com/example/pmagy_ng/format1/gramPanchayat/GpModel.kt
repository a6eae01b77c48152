/*
 * Mutable holder for one gram panchayat's name and code, both null until set.
 */
package com.example.pmagy_ng.format1.gramPanchayat

class GpModel {
    var gpName: String? = null
    var gpCode: String? = null
}
