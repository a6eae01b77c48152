/*
 * Opens and manages a Room-backed SQLite database with four tables: `users`, `form2village`,
 * `form2detail` and `form3aVillage`. Room calls createOpenHelper with its configuration. The
 * returned helper drives the delegate's lifecycle methods: it creates tables on a new file, drops
 * them on destructive migration, and checks the schema against the expected layout. onOpen stores
 * the open connection in the shared mDatabase field and starts change tracking over the four
 * tables that createInvalidationTracker names. clearAllTables empties every table in one
 * transaction, and myDao hands out a single lazily built DAO bound to this database.
 */
package com.example.pmagy_ng.Room_Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class whose open helper, change tracker, bulk clear and DAO accessor all work
 * against the same four tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyAppDatabase_Impl extends MyAppDatabase {
  // Volatile so the lock-free first read in myDao sees an instance that was fully constructed by
  // whichever thread built it under the lock.
  private volatile MyDao _myDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1. The first string after it must equal the value
    // createAllTables writes into room_master_table, and the second is accepted as an alternative
    // when the stored value is checked on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every `users` column except id is TEXT NOT NULL, so an insert missing any of these
        // values fails. AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statecode` TEXT NOT NULL, `districtcode` TEXT NOT NULL, `blockcode` TEXT NOT NULL, `grampanchayat` TEXT NOT NULL, `village` TEXT NOT NULL, `populationofvillage` TEXT NOT NULL, `scpopulation` TEXT NOT NULL, `noofhouseholds` TEXT NOT NULL, `currentTotalPopulation` TEXT NOT NULL, `currentSCPopulation` TEXT NOT NULL, `fromperiod` TEXT NOT NULL, `toperiod` TEXT NOT NULL, `gpslatitude` TEXT NOT NULL, `gpslongitude` TEXT NOT NULL, `createdby` TEXT NOT NULL, `committee1` TEXT NOT NULL, `committee2` TEXT NOT NULL, `committee3` TEXT NOT NULL, `committee4` TEXT NOT NULL, `committee5` TEXT NOT NULL, `committee6` TEXT NOT NULL, `committee7` TEXT NOT NULL, `committee8` TEXT NOT NULL, `committee9` TEXT NOT NULL, `committee10` TEXT NOT NULL, `committee11` TEXT NOT NULL, `committee12` TEXT NOT NULL, `committee13` TEXT NOT NULL, `committee14` TEXT NOT NULL, `committee15` TEXT NOT NULL)");
        // Here the text columns are nullable, while domain and villagequery are non-null integers.
        // The column names, including monitorableindicat, must match onValidateSchema exactly or
        // opening fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `form2village` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statecode` TEXT, `districtcode` TEXT, `block` TEXT, `grampanchayat` TEXT, `village` TEXT, `domain` INTEGER NOT NULL, `monitorableindicat` TEXT, `villagequery` INTEGER NOT NULL, `villagequeryans` TEXT, `createdby` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `form2detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statecode` TEXT, `districtcode` TEXT, `block` TEXT, `grampanchayat` TEXT, `village` TEXT, `domain` INTEGER NOT NULL, `monitorableindicator` TEXT, `details` TEXT)");
        // This table names its location columns blockcode, gpcode and villagecode and uses
        // camel-case villageQuery, unlike form2village, so queries must use these exact spellings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `form3aVillage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `statecode` TEXT, `districtcode` TEXT, `blockcode` TEXT, `gpcode` TEXT, `villagecode` TEXT, `domain` INTEGER NOT NULL, `monitorableindicator` TEXT, `villageQuery` INTEGER NOT NULL, `villageQueryAns` TEXT, `createdby` TEXT, `hh_no_addr` TEXT, `hh_head` TEXT, `hh_members` TEXT, `hh_mo` TEXT, `category` TEXT)");
        // room_master_table keeps one row under a fixed id. INSERT OR REPLACE overwrites that row
        // rather than adding a second, and the stored string is what later opens compare to detect
        // a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2254dc57074037bdedc968558b983235')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys are declared between these tables, so the drop order does not matter.
        // The open helper then recreates the tables through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `form2village`");
        _db.execSQL("DROP TABLE IF EXISTS `form2detail`");
        _db.execSQL("DROP TABLE IF EXISTS `form3aVillage`");
        // mCallbacks is null when no callbacks were registered. Callbacks are told of the
        // destructive migration only after all four tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The order is fixed: store the connection, set up change tracking on it, then notify
        // callbacks. Any callback that reads or writes therefore sees a database whose
        // invalidation tracking is already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before migration statements run, so that
        // altering tables does not fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 31 is one slot per column: id, 15 location, population, period, GPS and
        // creator columns, and committee1 to committee15.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(31);
        // The Column arguments are name, SQL type, not-null flag, primary-key position, default
        // value and origin. Position 1 marks id as the only key column, and 0 means the column is
        // not part of the key.
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag here matches the NOT NULL in the DDL. A file whose statecode allows
        // nulls would fail the equals check below.
        _columnsUsers.put("statecode", new TableInfo.Column("statecode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("districtcode", new TableInfo.Column("districtcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("blockcode", new TableInfo.Column("blockcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("grampanchayat", new TableInfo.Column("grampanchayat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("village", new TableInfo.Column("village", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("populationofvillage", new TableInfo.Column("populationofvillage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("scpopulation", new TableInfo.Column("scpopulation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("noofhouseholds", new TableInfo.Column("noofhouseholds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("currentTotalPopulation", new TableInfo.Column("currentTotalPopulation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("currentSCPopulation", new TableInfo.Column("currentSCPopulation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("fromperiod", new TableInfo.Column("fromperiod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("toperiod", new TableInfo.Column("toperiod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("gpslatitude", new TableInfo.Column("gpslatitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("gpslongitude", new TableInfo.Column("gpslongitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("createdby", new TableInfo.Column("createdby", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee1", new TableInfo.Column("committee1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee2", new TableInfo.Column("committee2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee3", new TableInfo.Column("committee3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee4", new TableInfo.Column("committee4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee5", new TableInfo.Column("committee5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee6", new TableInfo.Column("committee6", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee7", new TableInfo.Column("committee7", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee8", new TableInfo.Column("committee8", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee9", new TableInfo.Column("committee9", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee10", new TableInfo.Column("committee10", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee11", new TableInfo.Column("committee11", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee12", new TableInfo.Column("committee12", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee13", new TableInfo.Column("committee13", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee14", new TableInfo.Column("committee14", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("committee15", new TableInfo.Column("committee15", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The sets of foreign keys and indices are empty, so an existing table that carries any
        // index or foreign key also counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads the table's actual columns, foreign keys and indices from the open file so they
        // can be compared with the expected layout.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // Column maps are compared by content, so column order in the file does not matter. Names,
        // types, nullability and key positions do.
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.example.pmagy_ng.Room_Database.UserModel).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Eleven columns. Text columns are expected nullable (flag false), matching the DDL, while
        // domain and villagequery must be NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsForm2village = new HashMap<String, TableInfo.Column>(11);
        _columnsForm2village.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("statecode", new TableInfo.Column("statecode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("districtcode", new TableInfo.Column("districtcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("block", new TableInfo.Column("block", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("grampanchayat", new TableInfo.Column("grampanchayat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("village", new TableInfo.Column("village", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("domain", new TableInfo.Column("domain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("monitorableindicat", new TableInfo.Column("monitorableindicat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("villagequery", new TableInfo.Column("villagequery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("villagequeryans", new TableInfo.Column("villagequeryans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2village.put("createdby", new TableInfo.Column("createdby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForm2village = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForm2village = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForm2village = new TableInfo("form2village", _columnsForm2village, _foreignKeysForm2village, _indicesForm2village);
        final TableInfo _existingForm2village = TableInfo.read(_db, "form2village");
        if (! _infoForm2village.equals(_existingForm2village)) {
          return new RoomOpenHelper.ValidationResult(false, "form2village(com.example.pmagy_ng.Room_Database.Form2VillageModel).\n"
                  + " Expected:\n" + _infoForm2village + "\n"
                  + " Found:\n" + _existingForm2village);
        }
        // Nine columns, with domain as the only non-null column besides the id key.
        final HashMap<String, TableInfo.Column> _columnsForm2detail = new HashMap<String, TableInfo.Column>(9);
        _columnsForm2detail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("statecode", new TableInfo.Column("statecode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("districtcode", new TableInfo.Column("districtcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("block", new TableInfo.Column("block", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("grampanchayat", new TableInfo.Column("grampanchayat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("village", new TableInfo.Column("village", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("domain", new TableInfo.Column("domain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("monitorableindicator", new TableInfo.Column("monitorableindicator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm2detail.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForm2detail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForm2detail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForm2detail = new TableInfo("form2detail", _columnsForm2detail, _foreignKeysForm2detail, _indicesForm2detail);
        final TableInfo _existingForm2detail = TableInfo.read(_db, "form2detail");
        if (! _infoForm2detail.equals(_existingForm2detail)) {
          return new RoomOpenHelper.ValidationResult(false, "form2detail(com.example.pmagy_ng.Room_Database.Form2DetailModel).\n"
                  + " Expected:\n" + _infoForm2detail + "\n"
                  + " Found:\n" + _existingForm2detail);
        }
        // Sixteen columns. domain and villageQuery are non-null integers, and the household and
        // category fields are nullable text.
        final HashMap<String, TableInfo.Column> _columnsForm3aVillage = new HashMap<String, TableInfo.Column>(16);
        _columnsForm3aVillage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("statecode", new TableInfo.Column("statecode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("districtcode", new TableInfo.Column("districtcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("blockcode", new TableInfo.Column("blockcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("gpcode", new TableInfo.Column("gpcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("villagecode", new TableInfo.Column("villagecode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("domain", new TableInfo.Column("domain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("monitorableindicator", new TableInfo.Column("monitorableindicator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("villageQuery", new TableInfo.Column("villageQuery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("villageQueryAns", new TableInfo.Column("villageQueryAns", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("createdby", new TableInfo.Column("createdby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("hh_no_addr", new TableInfo.Column("hh_no_addr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("hh_head", new TableInfo.Column("hh_head", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("hh_members", new TableInfo.Column("hh_members", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("hh_mo", new TableInfo.Column("hh_mo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForm3aVillage.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForm3aVillage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForm3aVillage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForm3aVillage = new TableInfo("form3aVillage", _columnsForm3aVillage, _foreignKeysForm3aVillage, _indicesForm3aVillage);
        final TableInfo _existingForm3aVillage = TableInfo.read(_db, "form3aVillage");
        if (! _infoForm3aVillage.equals(_existingForm3aVillage)) {
          return new RoomOpenHelper.ValidationResult(false, "form3aVillage(com.example.pmagy_ng.Room_Database.Form3aVillageModel).\n"
                  + " Expected:\n" + _infoForm3aVillage + "\n"
                  + " Found:\n" + _existingForm3aVillage);
        }
        // Reached only when all four tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2254dc57074037bdedc968558b983235", "ffb8e8e2e5e2c2294e5893cac12e6ff1");
    // The helper is configured with the context, the database name and the RoomOpenHelper
    // callback. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration builds the real SQLite helper, which calls the callback
    // on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables or views are declared, so both maps stay empty. The tracker
    // watches only the four table names passed after them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","form2village","form2detail","form3aVillage");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together. If any one throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back all of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `form2village`");
      _db.execSQL("DELETE FROM `form2detail`");
      _db.execSQL("DELETE FROM `form3aVillage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a delete failed. The full WAL checkpoint moves pending changes into the
      // main file before VACUUM rebuilds it to reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // beginTransaction only nested inside it, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MyDao myDao() {
    // The fast path returns the existing DAO without locking. The second null check inside the
    // lock stops two threads that both saw null from each building a MyDao_Impl.
    if (_myDao != null) {
      return _myDao;
    } else {
      synchronized(this) {
        if(_myDao == null) {
          _myDao = new MyDao_Impl(this);
        }
        return _myDao;
      }
    }
  }
}
