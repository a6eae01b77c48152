/*
 * Stores and reads four record types in a local SQLite database through the Room library: users
 * (31 columns), form2village (11), form2detail (9) and form3aVillage (16). The constructor builds
 * one insertion and one deletion adapter per type, plus an update adapter for users. Each adapter
 * pairs an SQL string from createQuery with a bind method that fills its ? placeholders by
 * position from the model's getters. The add, delete and update methods wrap one adapter call in a
 * transaction on the shared database handle, and the four get methods copy each selected row into
 * a new model through its setters.
 */
package com.example.pmagy_ng.Room_Database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyDao. Every public method first checks that it is not inside a suspending
 * transaction and then runs synchronously on the calling thread, so the caller decides which
 * thread does the database work.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDao_Impl implements MyDao {
  // Database handle shared by every adapter and method; it supplies the transactions and the
  // cursors, and all nine adapters are created against this same instance.
  private final RoomDatabase __db;

  // Inserts one UserModel per call into users; built once in the constructor and reused by addUser
  // for each insert.
  private final EntityInsertionAdapter<UserModel> __insertionAdapterOfUserModel;

  // Inserts into form2village; used only by addForm2Village.
  private final EntityInsertionAdapter<Form2VillageModel> __insertionAdapterOfForm2VillageModel;

  // Inserts into form2detail; used only by addForm2Detail.
  private final EntityInsertionAdapter<Form2DetailModel> __insertionAdapterOfForm2DetailModel;

  // Inserts into form3aVillage; used only by addForm3aVillage.
  private final EntityInsertionAdapter<Form3aVillageModel> __insertionAdapterOfForm3aVillageModel;

  // The deletion adapters match rows by id alone, so the other fields of the passed model play no
  // part in which row is removed; there is one per table, each used by one delete method.
  private final EntityDeletionOrUpdateAdapter<UserModel> __deletionAdapterOfUserModel;

  private final EntityDeletionOrUpdateAdapter<Form2VillageModel> __deletionAdapterOfForm2VillageModel;

  private final EntityDeletionOrUpdateAdapter<Form2DetailModel> __deletionAdapterOfForm2DetailModel;

  private final EntityDeletionOrUpdateAdapter<Form3aVillageModel> __deletionAdapterOfForm3aVillageModel;

  // Only users has an update adapter; the three form tables get none in this class.
  private final EntityDeletionOrUpdateAdapter<UserModel> __updateAdapterOfUserModel;

  // Builds all nine adapters once against the given database. Each anonymous subclass only
  // supplies SQL and binding; the library adapter prepares the statement and runs it when insert
  // or handle is called.
  public MyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes all 31 users columns; bind position N fills the Nth column named in createQuery, so
    // the column list and the bind calls must change together.
    this.__insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which for an SQLite INTEGER PRIMARY KEY column
        // lets the database pick a new row id, so a model left at id 0 gets a fresh key. A
        // non-zero id is written as given, and OR ABORT makes a clash with an existing id fail the
        // statement and throw.
        return "INSERT OR ABORT INTO `users` (`id`,`statecode`,`districtcode`,`blockcode`,`grampanchayat`,`village`,`populationofvillage`,`scpopulation`,`noofhouseholds`,`currentTotalPopulation`,`currentSCPopulation`,`fromperiod`,`toperiod`,`gpslatitude`,`gpslongitude`,`createdby`,`committee1`,`committee2`,`committee3`,`committee4`,`committee5`,`committee6`,`committee7`,`committee8`,`committee9`,`committee10`,`committee11`,`committee12`,`committee13`,`committee14`,`committee15`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // The id is bound with bindLong and no null check; an id of 0 is the value that nullif
        // maps to NULL.
        stmt.bindLong(1, value.getId());
        // Each text field uses the same pattern: a null getter result is bound with bindNull so
        // the column stores SQL NULL; otherwise the string is bound unchanged.
        if (value.getStatecode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatecode());
        }
        if (value.getDistrictcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDistrictcode());
        }
        if (value.getBlockcode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlockcode());
        }
        if (value.getGrampanchayat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGrampanchayat());
        }
        if (value.getVillage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVillage());
        }
        // Population and household counts are carried and stored as strings, so the database keeps
        // whatever text the model holds, with no numeric check here.
        if (value.getPopulationofvillage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPopulationofvillage());
        }
        if (value.getScpopulation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScpopulation());
        }
        if (value.getNoofhouseholds() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNoofhouseholds());
        }
        if (value.getCurrentTotalPopulation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrentTotalPopulation());
        }
        if (value.getCurrentSCPopulation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCurrentSCPopulation());
        }
        // fromperiod and toperiod are stored as plain text; this code enforces no format and no
        // ordering between them.
        if (value.getFromperiod() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFromperiod());
        }
        if (value.getToperiod() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getToperiod());
        }
        // Latitude and longitude are bound as strings at positions 14 and 15, not as numbers, so
        // any text in the model is stored as is.
        if (value.getGpslatitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGpslatitude());
        }
        if (value.getGpslongitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGpslongitude());
        }
        if (value.getCreatedby() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedby());
        }
        // committeeN lands at position N + 16: committee1 at 17, committee7 at 23, committee15 at
        // 31, matching the order of the committee columns in the insert list.
        if (value.getCommittee1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCommittee1());
        }
        if (value.getCommittee2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCommittee2());
        }
        if (value.getCommittee3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCommittee3());
        }
        if (value.getCommittee4() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCommittee4());
        }
        if (value.getCommittee5() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommittee5());
        }
        if (value.getCommittee6() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCommittee6());
        }
        if (value.getCommittee7() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCommittee7());
        }
        if (value.getCommittee8() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCommittee8());
        }
        if (value.getCommittee9() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCommittee9());
        }
        if (value.getCommittee10() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCommittee10());
        }
        if (value.getCommittee11() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCommittee11());
        }
        if (value.getCommittee12() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getCommittee12());
        }
        if (value.getCommittee13() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCommittee13());
        }
        if (value.getCommittee14() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCommittee14());
        }
        // Position 31 is the last of the 31 placeholders. Adding a users column needs a new
        // placeholder and bind here, the same in the update adapter, and a new read in getUsers.
        if (value.getCommittee15() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCommittee15());
        }
      }
    };
    // Writes the 11 form2village columns in the order of its insert list.
    this.__insertionAdapterOfForm2VillageModel = new EntityInsertionAdapter<Form2VillageModel>(__db) {
      @Override
      public String createQuery() {
        // In this table the indicator column is named monitorableindicat, while form2detail and
        // form3aVillage use monitorableindicator. getForm2VillageData reads the same
        // monitorableindicat name, so inserts and reads agree.
        return "INSERT OR ABORT INTO `form2village` (`id`,`statecode`,`districtcode`,`block`,`grampanchayat`,`village`,`domain`,`monitorableindicat`,`villagequery`,`villagequeryans`,`createdby`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form2VillageModel value) {
        // Same id handling as for users: an id of 0 becomes NULL through nullif.
        stmt.bindLong(1, value.getId());
        if (value.getStatecode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatecode());
        }
        if (value.getDistrictcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDistrictcode());
        }
        if (value.getBlock() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlock());
        }
        if (value.getGrampanchayat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGrampanchayat());
        }
        if (value.getVillage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVillage());
        }
        // domain is bound with bindLong and no null branch, so every insert writes a number here;
        // getForm2VillageData reads it back with getInt.
        stmt.bindLong(7, value.getDomain());
        if (value.getMonitorableindicator() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMonitorableindicator());
        }
        // villagequery is numeric like domain, while its answer villagequeryans at position 10 is
        // text and may be NULL.
        stmt.bindLong(9, value.getVillagequery());
        if (value.getVillagequeryans() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVillagequeryans());
        }
        // createdby at position 11 is the last placeholder of this insert.
        if (value.getCreatedby() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedby());
        }
      }
    };
    // Writes the 9 form2detail columns. Unlike form2village, this table has no query, answer or
    // createdby columns and has a details column instead.
    this.__insertionAdapterOfForm2DetailModel = new EntityInsertionAdapter<Form2DetailModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `form2detail` (`id`,`statecode`,`districtcode`,`block`,`grampanchayat`,`village`,`domain`,`monitorableindicator`,`details`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form2DetailModel value) {
        // An id of 0 becomes NULL through nullif, as in the other inserts.
        stmt.bindLong(1, value.getId());
        if (value.getStatecode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatecode());
        }
        if (value.getDistrictcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDistrictcode());
        }
        if (value.getBlock() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlock());
        }
        if (value.getGrampanchayat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGrampanchayat());
        }
        if (value.getVillage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVillage());
        }
        // domain is numeric and bound on every insert; monitorableindicator and details follow as
        // nullable text.
        stmt.bindLong(7, value.getDomain());
        if (value.getMonitorableindicator() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMonitorableindicator());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDetails());
        }
      }
    };
    // Writes the 16 form3aVillage columns. The location columns here are named blockcode, gpcode
    // and villagecode instead of the block, grampanchayat and village used by form2village.
    this.__insertionAdapterOfForm3aVillageModel = new EntityInsertionAdapter<Form3aVillageModel>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders; as in the other inserts, the first is wrapped in nullif so that an
        // id of 0 lets the database choose the key.
        return "INSERT OR ABORT INTO `form3aVillage` (`id`,`statecode`,`districtcode`,`blockcode`,`gpcode`,`villagecode`,`domain`,`monitorableindicator`,`villageQuery`,`villageQueryAns`,`createdby`,`hh_no_addr`,`hh_head`,`hh_members`,`hh_mo`,`category`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form3aVillageModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getStatecode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatecode());
        }
        if (value.getDistrictcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDistrictcode());
        }
        if (value.getBlockcode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlockcode());
        }
        if (value.getGpcode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGpcode());
        }
        // The villagecode column at position 6 is filled from getVillageid, and
        // getForm3aVillageData reads it back into setVillageid, so the model's villageid and the
        // table's villagecode hold the same value.
        if (value.getVillageid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVillageid());
        }
        // domain and villageQuery (position 9) are bound as numbers with no null branch; the other
        // fields are nullable text.
        stmt.bindLong(7, value.getDomain());
        if (value.getMonitorableindicator() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMonitorableindicator());
        }
        stmt.bindLong(9, value.getVillageQuery());
        if (value.getVillageQueryAns() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVillageQueryAns());
        }
        if (value.getCreatedby() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedby());
        }
        // The four hh_ fields take positions 12 to 15, and category takes 16, the last
        // placeholder.
        if (value.getHh_no_addr() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHh_no_addr());
        }
        if (value.getHh_head() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getHh_head());
        }
        if (value.getHh_members() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHh_members());
        }
        if (value.getHh_mo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHh_mo());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCategory());
        }
      }
    };
    // Deletes from users by id; handle runs the prepared statement once for the given model.
    this.__deletionAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `users` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // Only the id is bound, so a model whose other fields differ from the stored row still
        // removes the row with that id. An id with no matching row removes nothing and raises no
        // error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Same id-only delete, for form2village.
    this.__deletionAdapterOfForm2VillageModel = new EntityDeletionOrUpdateAdapter<Form2VillageModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `form2village` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form2VillageModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Same id-only delete, for form2detail.
    this.__deletionAdapterOfForm2DetailModel = new EntityDeletionOrUpdateAdapter<Form2DetailModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `form2detail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form2DetailModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Same id-only delete, for form3aVillage.
    this.__deletionAdapterOfForm3aVillageModel = new EntityDeletionOrUpdateAdapter<Form3aVillageModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `form3aVillage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Form3aVillageModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every users column of the row whose id matches the model's id.
    this.__updateAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // 32 placeholders: 31 for SET, in the same order as the insert list, plus the WHERE id at
        // the end. OR ABORT fails the statement on a constraint violation.
        return "UPDATE OR ABORT `users` SET `id` = ?,`statecode` = ?,`districtcode` = ?,`blockcode` = ?,`grampanchayat` = ?,`village` = ?,`populationofvillage` = ?,`scpopulation` = ?,`noofhouseholds` = ?,`currentTotalPopulation` = ?,`currentSCPopulation` = ?,`fromperiod` = ?,`toperiod` = ?,`gpslatitude` = ?,`gpslongitude` = ?,`createdby` = ?,`committee1` = ?,`committee2` = ?,`committee3` = ?,`committee4` = ?,`committee5` = ?,`committee6` = ?,`committee7` = ?,`committee8` = ?,`committee9` = ?,`committee10` = ?,`committee11` = ?,`committee12` = ?,`committee13` = ?,`committee14` = ?,`committee15` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // Position 1 sets id to the model's own id, the same value bound at 32 for WHERE, so the
        // row keeps its key; this update cannot move a row to a different id.
        stmt.bindLong(1, value.getId());
        // Null fields are bound as NULL here too, so an update clears a stored value whose model
        // field is null instead of keeping it. For example, a model with id 5 and a null village
        // sets row 5's village to NULL.
        if (value.getStatecode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatecode());
        }
        if (value.getDistrictcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDistrictcode());
        }
        if (value.getBlockcode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlockcode());
        }
        if (value.getGrampanchayat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGrampanchayat());
        }
        if (value.getVillage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVillage());
        }
        if (value.getPopulationofvillage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPopulationofvillage());
        }
        if (value.getScpopulation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScpopulation());
        }
        if (value.getNoofhouseholds() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNoofhouseholds());
        }
        if (value.getCurrentTotalPopulation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrentTotalPopulation());
        }
        if (value.getCurrentSCPopulation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCurrentSCPopulation());
        }
        if (value.getFromperiod() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFromperiod());
        }
        if (value.getToperiod() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getToperiod());
        }
        if (value.getGpslatitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGpslatitude());
        }
        if (value.getGpslongitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGpslongitude());
        }
        if (value.getCreatedby() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedby());
        }
        // Positions 2 to 31 match the insert adapter exactly, with committeeN at N + 16, so a
        // column change must be made in both places.
        if (value.getCommittee1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCommittee1());
        }
        if (value.getCommittee2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCommittee2());
        }
        if (value.getCommittee3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCommittee3());
        }
        if (value.getCommittee4() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCommittee4());
        }
        if (value.getCommittee5() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommittee5());
        }
        if (value.getCommittee6() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCommittee6());
        }
        if (value.getCommittee7() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCommittee7());
        }
        if (value.getCommittee8() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCommittee8());
        }
        if (value.getCommittee9() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCommittee9());
        }
        if (value.getCommittee10() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCommittee10());
        }
        if (value.getCommittee11() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCommittee11());
        }
        if (value.getCommittee12() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getCommittee12());
        }
        if (value.getCommittee13() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCommittee13());
        }
        if (value.getCommittee14() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCommittee14());
        }
        if (value.getCommittee15() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCommittee15());
        }
        // The WHERE placeholder. If no row has this id, nothing changes and no error is raised, so
        // updateUser does not create missing users.
        stmt.bindLong(32, value.getId());
      }
    };
  }

  // Inserts one user inside its own transaction; a constraint failure in the insert throws out of
  // this method and leaves the table unchanged.
  @Override
  public void addUser(UserModel userModel) {
    // Room rejects a blocking DAO call made inside a suspending transaction; this check throws in
    // that case before any work starts.
    __db.assertNotSuspendingTransaction();
    // beginTransaction, setTransactionSuccessful and endTransaction must run in this order,
    // because only a transaction marked successful is committed when it ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserModel.insert(userModel);
      // Reached only if insert returned normally; when insert throws, this line is skipped and the
      // transaction is not marked successful.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction ends on every path. It commits after
      // setTransactionSuccessful and rolls back otherwise, while any exception still propagates to
      // the caller.
      __db.endTransaction();
    }
  }

  // Same transactional insert as addUser, into form2village.
  @Override
  public void addForm2Village(Form2VillageModel form2VillageModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfForm2VillageModel.insert(form2VillageModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transactional insert as addUser, into form2detail.
  @Override
  public void addForm2Detail(Form2DetailModel form2DetailModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfForm2DetailModel.insert(form2DetailModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transactional insert as addUser, into form3aVillage.
  @Override
  public void addForm3aVillage(Form3aVillageModel form3aVillageModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfForm3aVillageModel.insert(form3aVillageModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the users row whose id equals userModel's id, inside a transaction that rolls back if
  // the delete throws.
  @Override
  public void deleteUser(UserModel userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed; that count is dropped here, so callers cannot
      // tell whether a row existed.
      __deletionAdapterOfUserModel.handle(userModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Id-based delete from form2village, using the same transaction pattern.
  @Override
  public void deleteForm2VillageModel(Form2VillageModel form2VillageModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfForm2VillageModel.handle(form2VillageModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Id-based delete from form2detail, using the same transaction pattern.
  @Override
  public void deleteForm2DetailsModel(Form2DetailModel form2DetailModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfForm2DetailModel.handle(form2DetailModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Id-based delete from form3aVillage, using the same transaction pattern.
  @Override
  public void deleteForm3aVillageModel(Form3aVillageModel form3aVillageModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfForm3aVillageModel.handle(form3aVillageModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored user that has the same id with every field of userModel, nulls included.
  @Override
  public void updateUser(UserModel userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with the deletes, the changed-row count is dropped, so an id with no matching row
      // passes without notice.
      __updateAdapterOfUserModel.handle(userModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every users row as a new UserModel, in the order the cursor yields the rows. The query
  // has no ORDER BY, so the SQL does not fix that order.
  @Override
  public List<UserModel> getUsers() {
    final String _sql = "select * from users";
    // Acquires a pooled query object with 0 bind arguments; the finally block gives it back with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the write methods; reads do not open an explicit transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied first, and null means no
    // cancellation signal, so the query cannot be cancelled from here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws here,
      // before any row is read, which catches a table that lacks a column the model expects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatecode = CursorUtil.getColumnIndexOrThrow(_cursor, "statecode");
      final int _cursorIndexOfDistrictcode = CursorUtil.getColumnIndexOrThrow(_cursor, "districtcode");
      final int _cursorIndexOfBlockcode = CursorUtil.getColumnIndexOrThrow(_cursor, "blockcode");
      final int _cursorIndexOfGrampanchayat = CursorUtil.getColumnIndexOrThrow(_cursor, "grampanchayat");
      final int _cursorIndexOfVillage = CursorUtil.getColumnIndexOrThrow(_cursor, "village");
      final int _cursorIndexOfPopulationofvillage = CursorUtil.getColumnIndexOrThrow(_cursor, "populationofvillage");
      final int _cursorIndexOfScpopulation = CursorUtil.getColumnIndexOrThrow(_cursor, "scpopulation");
      final int _cursorIndexOfNoofhouseholds = CursorUtil.getColumnIndexOrThrow(_cursor, "noofhouseholds");
      final int _cursorIndexOfCurrentTotalPopulation = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTotalPopulation");
      final int _cursorIndexOfCurrentSCPopulation = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSCPopulation");
      final int _cursorIndexOfFromperiod = CursorUtil.getColumnIndexOrThrow(_cursor, "fromperiod");
      final int _cursorIndexOfToperiod = CursorUtil.getColumnIndexOrThrow(_cursor, "toperiod");
      final int _cursorIndexOfGpslatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpslatitude");
      final int _cursorIndexOfGpslongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpslongitude");
      final int _cursorIndexOfCreatedby = CursorUtil.getColumnIndexOrThrow(_cursor, "createdby");
      final int _cursorIndexOfCommittee1 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee1");
      final int _cursorIndexOfCommittee2 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee2");
      final int _cursorIndexOfCommittee3 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee3");
      final int _cursorIndexOfCommittee4 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee4");
      final int _cursorIndexOfCommittee5 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee5");
      final int _cursorIndexOfCommittee6 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee6");
      final int _cursorIndexOfCommittee7 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee7");
      final int _cursorIndexOfCommittee8 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee8");
      final int _cursorIndexOfCommittee9 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee9");
      final int _cursorIndexOfCommittee10 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee10");
      final int _cursorIndexOfCommittee11 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee11");
      final int _cursorIndexOfCommittee12 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee12");
      final int _cursorIndexOfCommittee13 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee13");
      final int _cursorIndexOfCommittee14 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee14");
      final int _cursorIndexOfCommittee15 = CursorUtil.getColumnIndexOrThrow(_cursor, "committee15");
      // Presized to the row count. An empty table gives an empty list, not null.
      final List<UserModel> _result = new ArrayList<UserModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // ends when it returns false.
      while (_cursor.moveToNext()) {
        final UserModel _item;
        _item = new UserModel();
        final int _tmpId;
        // The id is read with getInt and passed to setId; every other users column is read with
        // getString.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatecode;
        _tmpStatecode = _cursor.getString(_cursorIndexOfStatecode);
        _item.setStatecode(_tmpStatecode);
        final String _tmpDistrictcode;
        _tmpDistrictcode = _cursor.getString(_cursorIndexOfDistrictcode);
        _item.setDistrictcode(_tmpDistrictcode);
        final String _tmpBlockcode;
        _tmpBlockcode = _cursor.getString(_cursorIndexOfBlockcode);
        _item.setBlockcode(_tmpBlockcode);
        final String _tmpGrampanchayat;
        _tmpGrampanchayat = _cursor.getString(_cursorIndexOfGrampanchayat);
        _item.setGrampanchayat(_tmpGrampanchayat);
        final String _tmpVillage;
        _tmpVillage = _cursor.getString(_cursorIndexOfVillage);
        _item.setVillage(_tmpVillage);
        final String _tmpPopulationofvillage;
        _tmpPopulationofvillage = _cursor.getString(_cursorIndexOfPopulationofvillage);
        _item.setPopulationofvillage(_tmpPopulationofvillage);
        final String _tmpScpopulation;
        _tmpScpopulation = _cursor.getString(_cursorIndexOfScpopulation);
        _item.setScpopulation(_tmpScpopulation);
        final String _tmpNoofhouseholds;
        _tmpNoofhouseholds = _cursor.getString(_cursorIndexOfNoofhouseholds);
        _item.setNoofhouseholds(_tmpNoofhouseholds);
        final String _tmpCurrentTotalPopulation;
        _tmpCurrentTotalPopulation = _cursor.getString(_cursorIndexOfCurrentTotalPopulation);
        _item.setCurrentTotalPopulation(_tmpCurrentTotalPopulation);
        final String _tmpCurrentSCPopulation;
        _tmpCurrentSCPopulation = _cursor.getString(_cursorIndexOfCurrentSCPopulation);
        _item.setCurrentSCPopulation(_tmpCurrentSCPopulation);
        final String _tmpFromperiod;
        _tmpFromperiod = _cursor.getString(_cursorIndexOfFromperiod);
        _item.setFromperiod(_tmpFromperiod);
        final String _tmpToperiod;
        _tmpToperiod = _cursor.getString(_cursorIndexOfToperiod);
        _item.setToperiod(_tmpToperiod);
        final String _tmpGpslatitude;
        _tmpGpslatitude = _cursor.getString(_cursorIndexOfGpslatitude);
        _item.setGpslatitude(_tmpGpslatitude);
        final String _tmpGpslongitude;
        _tmpGpslongitude = _cursor.getString(_cursorIndexOfGpslongitude);
        _item.setGpslongitude(_tmpGpslongitude);
        final String _tmpCreatedby;
        _tmpCreatedby = _cursor.getString(_cursorIndexOfCreatedby);
        _item.setCreatedby(_tmpCreatedby);
        final String _tmpCommittee1;
        _tmpCommittee1 = _cursor.getString(_cursorIndexOfCommittee1);
        _item.setCommittee1(_tmpCommittee1);
        final String _tmpCommittee2;
        _tmpCommittee2 = _cursor.getString(_cursorIndexOfCommittee2);
        _item.setCommittee2(_tmpCommittee2);
        final String _tmpCommittee3;
        _tmpCommittee3 = _cursor.getString(_cursorIndexOfCommittee3);
        _item.setCommittee3(_tmpCommittee3);
        final String _tmpCommittee4;
        _tmpCommittee4 = _cursor.getString(_cursorIndexOfCommittee4);
        _item.setCommittee4(_tmpCommittee4);
        final String _tmpCommittee5;
        _tmpCommittee5 = _cursor.getString(_cursorIndexOfCommittee5);
        _item.setCommittee5(_tmpCommittee5);
        final String _tmpCommittee6;
        _tmpCommittee6 = _cursor.getString(_cursorIndexOfCommittee6);
        _item.setCommittee6(_tmpCommittee6);
        final String _tmpCommittee7;
        _tmpCommittee7 = _cursor.getString(_cursorIndexOfCommittee7);
        _item.setCommittee7(_tmpCommittee7);
        final String _tmpCommittee8;
        _tmpCommittee8 = _cursor.getString(_cursorIndexOfCommittee8);
        _item.setCommittee8(_tmpCommittee8);
        final String _tmpCommittee9;
        _tmpCommittee9 = _cursor.getString(_cursorIndexOfCommittee9);
        _item.setCommittee9(_tmpCommittee9);
        final String _tmpCommittee10;
        _tmpCommittee10 = _cursor.getString(_cursorIndexOfCommittee10);
        _item.setCommittee10(_tmpCommittee10);
        final String _tmpCommittee11;
        _tmpCommittee11 = _cursor.getString(_cursorIndexOfCommittee11);
        _item.setCommittee11(_tmpCommittee11);
        final String _tmpCommittee12;
        _tmpCommittee12 = _cursor.getString(_cursorIndexOfCommittee12);
        _item.setCommittee12(_tmpCommittee12);
        final String _tmpCommittee13;
        _tmpCommittee13 = _cursor.getString(_cursorIndexOfCommittee13);
        _item.setCommittee13(_tmpCommittee13);
        final String _tmpCommittee14;
        _tmpCommittee14 = _cursor.getString(_cursorIndexOfCommittee14);
        _item.setCommittee14(_tmpCommittee14);
        final String _tmpCommittee15;
        _tmpCommittee15 = _cursor.getString(_cursorIndexOfCommittee15);
        _item.setCommittee15(_tmpCommittee15);
        // Each row becomes its own new model, so the list holds one element per row.
        _result.add(_item);
      }
      // Returned inside try, but the finally block still closes the cursor and releases the query
      // object before the caller receives the list.
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released; both steps also run when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all form2village rows as Form2VillageModel objects, with the same cursor, lookup and
  // cleanup steps as getUsers.
  @Override
  public List<Form2VillageModel> getForm2VillageData() {
    final String _sql = "select * from form2village";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatecode = CursorUtil.getColumnIndexOrThrow(_cursor, "statecode");
      final int _cursorIndexOfDistrictcode = CursorUtil.getColumnIndexOrThrow(_cursor, "districtcode");
      final int _cursorIndexOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "block");
      final int _cursorIndexOfGrampanchayat = CursorUtil.getColumnIndexOrThrow(_cursor, "grampanchayat");
      final int _cursorIndexOfVillage = CursorUtil.getColumnIndexOrThrow(_cursor, "village");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      // Reads the monitorableindicat column into setMonitorableindicator, the same column name the
      // insert writes.
      final int _cursorIndexOfMonitorableindicator = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorableindicat");
      final int _cursorIndexOfVillagequery = CursorUtil.getColumnIndexOrThrow(_cursor, "villagequery");
      final int _cursorIndexOfVillagequeryans = CursorUtil.getColumnIndexOrThrow(_cursor, "villagequeryans");
      final int _cursorIndexOfCreatedby = CursorUtil.getColumnIndexOrThrow(_cursor, "createdby");
      final List<Form2VillageModel> _result = new ArrayList<Form2VillageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Form2VillageModel _item;
        _item = new Form2VillageModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatecode;
        _tmpStatecode = _cursor.getString(_cursorIndexOfStatecode);
        _item.setStatecode(_tmpStatecode);
        final String _tmpDistrictcode;
        _tmpDistrictcode = _cursor.getString(_cursorIndexOfDistrictcode);
        _item.setDistrictcode(_tmpDistrictcode);
        final String _tmpBlock;
        _tmpBlock = _cursor.getString(_cursorIndexOfBlock);
        _item.setBlock(_tmpBlock);
        final String _tmpGrampanchayat;
        _tmpGrampanchayat = _cursor.getString(_cursorIndexOfGrampanchayat);
        _item.setGrampanchayat(_tmpGrampanchayat);
        final String _tmpVillage;
        _tmpVillage = _cursor.getString(_cursorIndexOfVillage);
        _item.setVillage(_tmpVillage);
        final int _tmpDomain;
        // domain and villagequery are the numeric columns here, read with getInt; the others are
        // text.
        _tmpDomain = _cursor.getInt(_cursorIndexOfDomain);
        _item.setDomain(_tmpDomain);
        final String _tmpMonitorableindicator;
        _tmpMonitorableindicator = _cursor.getString(_cursorIndexOfMonitorableindicator);
        _item.setMonitorableindicator(_tmpMonitorableindicator);
        final int _tmpVillagequery;
        _tmpVillagequery = _cursor.getInt(_cursorIndexOfVillagequery);
        _item.setVillagequery(_tmpVillagequery);
        final String _tmpVillagequeryans;
        _tmpVillagequeryans = _cursor.getString(_cursorIndexOfVillagequeryans);
        _item.setVillagequeryans(_tmpVillagequeryans);
        final String _tmpCreatedby;
        _tmpCreatedby = _cursor.getString(_cursorIndexOfCreatedby);
        _item.setCreatedby(_tmpCreatedby);
        _result.add(_item);
      }
      // An empty form2village table returns an empty list.
      return _result;
    } finally {
      // Cursor and query object are freed whether the mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all form2detail rows, mapping its 9 columns into Form2DetailModel with the same steps
  // as getUsers.
  @Override
  public List<Form2DetailModel> getForm2Details() {
    final String _sql = "select * from form2detail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatecode = CursorUtil.getColumnIndexOrThrow(_cursor, "statecode");
      final int _cursorIndexOfDistrictcode = CursorUtil.getColumnIndexOrThrow(_cursor, "districtcode");
      final int _cursorIndexOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "block");
      final int _cursorIndexOfGrampanchayat = CursorUtil.getColumnIndexOrThrow(_cursor, "grampanchayat");
      final int _cursorIndexOfVillage = CursorUtil.getColumnIndexOrThrow(_cursor, "village");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfMonitorableindicator = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorableindicator");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final List<Form2DetailModel> _result = new ArrayList<Form2DetailModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Form2DetailModel _item;
        _item = new Form2DetailModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatecode;
        _tmpStatecode = _cursor.getString(_cursorIndexOfStatecode);
        _item.setStatecode(_tmpStatecode);
        final String _tmpDistrictcode;
        _tmpDistrictcode = _cursor.getString(_cursorIndexOfDistrictcode);
        _item.setDistrictcode(_tmpDistrictcode);
        final String _tmpBlock;
        _tmpBlock = _cursor.getString(_cursorIndexOfBlock);
        _item.setBlock(_tmpBlock);
        final String _tmpGrampanchayat;
        _tmpGrampanchayat = _cursor.getString(_cursorIndexOfGrampanchayat);
        _item.setGrampanchayat(_tmpGrampanchayat);
        final String _tmpVillage;
        _tmpVillage = _cursor.getString(_cursorIndexOfVillage);
        _item.setVillage(_tmpVillage);
        final int _tmpDomain;
        // domain is the only numeric column besides id; details and the location fields are text.
        _tmpDomain = _cursor.getInt(_cursorIndexOfDomain);
        _item.setDomain(_tmpDomain);
        final String _tmpMonitorableindicator;
        _tmpMonitorableindicator = _cursor.getString(_cursorIndexOfMonitorableindicator);
        _item.setMonitorableindicator(_tmpMonitorableindicator);
        final String _tmpDetails;
        _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        _item.setDetails(_tmpDetails);
        _result.add(_item);
      }
      // An empty form2detail table returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all form3aVillage rows, mapping its 16 columns into Form3aVillageModel with the same
  // steps as getUsers.
  @Override
  public List<Form3aVillageModel> getForm3aVillageData() {
    final String _sql = "select * from form3aVillage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatecode = CursorUtil.getColumnIndexOrThrow(_cursor, "statecode");
      final int _cursorIndexOfDistrictcode = CursorUtil.getColumnIndexOrThrow(_cursor, "districtcode");
      final int _cursorIndexOfBlockcode = CursorUtil.getColumnIndexOrThrow(_cursor, "blockcode");
      final int _cursorIndexOfGpcode = CursorUtil.getColumnIndexOrThrow(_cursor, "gpcode");
      // The villagecode column feeds setVillageid, matching the insert that writes getVillageid
      // into that column.
      final int _cursorIndexOfVillageid = CursorUtil.getColumnIndexOrThrow(_cursor, "villagecode");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfMonitorableindicator = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorableindicator");
      final int _cursorIndexOfVillageQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "villageQuery");
      final int _cursorIndexOfVillageQueryAns = CursorUtil.getColumnIndexOrThrow(_cursor, "villageQueryAns");
      final int _cursorIndexOfCreatedby = CursorUtil.getColumnIndexOrThrow(_cursor, "createdby");
      final int _cursorIndexOfHhNoAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "hh_no_addr");
      final int _cursorIndexOfHhHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hh_head");
      final int _cursorIndexOfHhMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "hh_members");
      final int _cursorIndexOfHhMo = CursorUtil.getColumnIndexOrThrow(_cursor, "hh_mo");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final List<Form3aVillageModel> _result = new ArrayList<Form3aVillageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Form3aVillageModel _item;
        _item = new Form3aVillageModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatecode;
        _tmpStatecode = _cursor.getString(_cursorIndexOfStatecode);
        _item.setStatecode(_tmpStatecode);
        final String _tmpDistrictcode;
        _tmpDistrictcode = _cursor.getString(_cursorIndexOfDistrictcode);
        _item.setDistrictcode(_tmpDistrictcode);
        final String _tmpBlockcode;
        _tmpBlockcode = _cursor.getString(_cursorIndexOfBlockcode);
        _item.setBlockcode(_tmpBlockcode);
        final String _tmpGpcode;
        _tmpGpcode = _cursor.getString(_cursorIndexOfGpcode);
        _item.setGpcode(_tmpGpcode);
        final String _tmpVillageid;
        _tmpVillageid = _cursor.getString(_cursorIndexOfVillageid);
        _item.setVillageid(_tmpVillageid);
        final int _tmpDomain;
        // domain and villageQuery are read as int; all the other columns except id are read as
        // text.
        _tmpDomain = _cursor.getInt(_cursorIndexOfDomain);
        _item.setDomain(_tmpDomain);
        final String _tmpMonitorableindicator;
        _tmpMonitorableindicator = _cursor.getString(_cursorIndexOfMonitorableindicator);
        _item.setMonitorableindicator(_tmpMonitorableindicator);
        final int _tmpVillageQuery;
        _tmpVillageQuery = _cursor.getInt(_cursorIndexOfVillageQuery);
        _item.setVillageQuery(_tmpVillageQuery);
        final String _tmpVillageQueryAns;
        _tmpVillageQueryAns = _cursor.getString(_cursorIndexOfVillageQueryAns);
        _item.setVillageQueryAns(_tmpVillageQueryAns);
        final String _tmpCreatedby;
        _tmpCreatedby = _cursor.getString(_cursorIndexOfCreatedby);
        _item.setCreatedby(_tmpCreatedby);
        final String _tmpHh_no_addr;
        _tmpHh_no_addr = _cursor.getString(_cursorIndexOfHhNoAddr);
        _item.setHh_no_addr(_tmpHh_no_addr);
        final String _tmpHh_head;
        _tmpHh_head = _cursor.getString(_cursorIndexOfHhHead);
        _item.setHh_head(_tmpHh_head);
        final String _tmpHh_members;
        _tmpHh_members = _cursor.getString(_cursorIndexOfHhMembers);
        _item.setHh_members(_tmpHh_members);
        final String _tmpHh_mo;
        _tmpHh_mo = _cursor.getString(_cursorIndexOfHhMo);
        _item.setHh_mo(_tmpHh_mo);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        _result.add(_item);
      }
      // An empty form3aVillage table returns an empty list.
      return _result;
    } finally {
      // Cursor closed and query object released on every exit from the try block.
      _cursor.close();
      _statement.release();
    }
  }
}
