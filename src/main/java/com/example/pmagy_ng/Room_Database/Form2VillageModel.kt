/*
 * Room entity for the form2village table: one answer per row, keyed by the location codes, domain
 * number and indicator, with the creating user's id.
 */
package com.example.pmagy_ng.Room_Database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One Format 2 answer of a village: villagequery numbers the question, villagequeryans holds it.
 */
@Entity(tableName = "form2village")
class Form2VillageModel {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var statecode: String? = null
    var districtcode: String? = null
    var block: String? = null
    var grampanchayat: String? = null
    var village: String? = null
    var domain: Int = 0
    /**
     * Stored under the shorter column name, which raw queries must use instead of the property
     * name.
     */
    @ColumnInfo(name = "monitorableindicat")
    var monitorableindicator: String? = null
    var villagequery: Int = 0
    var villagequeryans: String? = null
    var createdby: String? = null
}
