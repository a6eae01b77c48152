/*
 * Room generates the implementation of this interface, which reads, inserts and deletes rows in
 * the four tables and updates users. Both village reads keep only rows whose category is 'Village'
 * and return them newest id first.
 */
package com.example.pmagy_ng.Room_Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
public interface MyDao {

    @Query("Select* From `users`")
    public fun getUsers():List<UserModel>

    @Query("SELECT * FROM `form_2_village` where category ='Village' order by id desc")
    public fun getForm2VillageData(): List<Form2VillageModel>

    @Query("SELECT * FROM `form_3a` where category ='Village' order by id desc")
    public fun getForm3aVillageData(): List<Form3aVillageModel>

    @Query("SELECT * FROM `form_2_details` ORDER BY id DESC")
    public fun getForm2Details(): List<Form2DetailModel>


    //To Insert in Users Table...
    @Insert(onConflict = OnConflictStrategy.ABORT)
    public fun addUser(user: UserModel)
    /**
     * ABORT makes an insert whose primary key already exists throw and roll back; an id left at 0
     * gets a generated key instead.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    public fun addForm3aVillage(user: Form3aVillageModel)
    @Insert(onConflict = OnConflictStrategy.ABORT)
    public fun addForm2Detail(user: Form2DetailModel)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public fun addForm2Village(user: Form2VillageModel)

    /**
     * Room finds the row to delete by primary key; if no row has that id, nothing is removed.
     */
    @Delete()
    public fun deleteUser(user: UserModel?)

    @Delete()
    public fun deleteForm2DetailsModel(user: Form2DetailModel?)

    @Delete()
    public fun deleteForm2VillageModel(user: Form2VillageModel?)

    @Delete()
    public fun deleteForm3aVillageModel(user: Form3aVillageModel?)


    /**
     * Update matches by primary key and rewrites every column of that row.
     */
    @Update()
    public fun updateUser(user: UserModel?)






}
