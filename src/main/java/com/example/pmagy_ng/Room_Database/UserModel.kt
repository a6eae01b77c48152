/*
 * Room entity for table users: location codes and a village, population and household counts, a
 * reporting period, GPS coordinates, a creator and fifteen committee fields, all stored as text.
 */
package com.example.pmagy_ng.Room_Database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
class UserModel {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    /**
     * Empty-string defaults give every column a value, so a new UserModel can be inserted without
     * setting each field.
     */
    var statecode: String = ""
    var districtcode: String = ""
    var blockcode: String = ""
    var grampanchayat: String = ""
    var village: String = ""

    /**
     * Counts are kept as strings, so sorting or arithmetic on them needs conversion first.
     */
    var populationofvillage: String = ""
    var scpopulation: String = ""
    var noofhouseholds: String = ""
    var currentTotalPopulation: String = ""
    var currentSCPopulation: String = ""


    var fromperiod: String = ""
    var toperiod: String = ""
    var gpslatitude: String = ""
    var gpslongitude: String = ""
    var createdby: String = ""
    var committee1: String = ""
    var committee2: String = ""
    var committee3: String = ""
    var committee4: String = ""
    var committee5: String = ""

    var committee6: String = ""
    var committee7: String = ""
    var committee8: String = ""
    var committee9: String = ""
    var committee10: String = ""

    var committee11: String = ""
    var committee12: String = ""
    var committee13: String = ""
    var committee14: String = ""
    var committee15: String = ""

}
