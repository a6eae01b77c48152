/*
 * Room entity for table form_3a: each row holds location codes, a domain number, an indicator, a
 * query number with its answer, household fields and the category that MyDao filters on.
 */
package com.example.pmagy_ng.Room_Database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "form_3a")

class Form3aVillageModel {

    /**
     * Leaving id at 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var statecode: String? = null
    var districtcode: String? = null
    var blockcode: String? = null
    var gpcode: String? = null
    var villageid: String? = null
    var domain: Int = 0
    var monitorableindicator: String? = null
    var villageQuery:Int=0
    var villageQueryAns:String? = null
    var createdby: String? = null
    var hh_no_addr: String? = null
    var hh_head: String? = null
    var hh_members: String? = null
    var hh_mo: String? = null
    var category:String? = null
}
