/*
 * Room database of four entity tables at schema version 2, all reached through myDao.
 */
package com.example.pmagy_ng.Room_Database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [UserModel::class, Form2VillageModel::class, Form2DetailModel::class,Form3aVillageModel::class], version =
2)

abstract class MyAppDatabase:RoomDatabase() {

    abstract fun myDao():MyDao

}
