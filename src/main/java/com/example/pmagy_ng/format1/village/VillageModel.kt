/*
 * Mutable holder for one village's code and name, both nullable until assigned.
 */
package com.example.pmagy_ng.format1.village

class VillageModel {
    var villageCode: String? = null

    var villageName: String? = null
}
