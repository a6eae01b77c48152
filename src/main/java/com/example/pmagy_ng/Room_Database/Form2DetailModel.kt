package com.example.pmagy_ng.Room_Database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One detail or name row of a Format 2 indicator of a village.
 */
@Entity(tableName = "form2detail")
class Form2DetailModel {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var statecode: String? = null
    var districtcode: String? = null
    var block: String? = null
    var grampanchayat: String? = null
    var village: String? = null
    var domain: Int = 0
    var monitorableindicator: String? = null
    var details: String = ""
}
