/*
 * Mutable holder of nullable household fields, each null until assigned.
 */
package com.example.pmagy_ng.household

class HouseHoldModel {
    var hhId: String? = null;
    var hhHead: String? = null;
    var hhMember: String? = null;
    var hhMobile: String? = null;




}
