/*
 * Holds Room schema migrations covering versions 8 through 11. Each is a Migration object whose
 * migrate runs raw SQL on the open database. Room applies them in sequence when it upgrades a
 * stored database.
 */
package app.database.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ReaderMigrations {

  val migration8To9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
      // Existing sessions get NULL in the new nullable chapter column.
      database.execSQL("ALTER TABLE reading_sessions ADD COLUMN chapter TEXT ")
    }
  }

  val migration9To10 = object : Migration(9, 10) {

    // Rebuilds annotations through a copy table, since SQLite ALTER TABLE cannot change columns or
    // constraints. id is left out of the copy, so each row gets a fresh id from the INTEGER
    // PRIMARY KEY.
    override fun migrate(database: SupportSQLiteDatabase) {

      // Step 1: Create a new table
      database.execSQL("CREATE TABLE `$newTableName` (`id` INTEGER NOT NULL, `locator` TEXT NOT NULL, `default_locator_url` TEXT NOT NULL,  `options` TEXT, `notes` TEXT, `chapter` TEXT, `progress` REAL NOT NULL, `selected_text` TEXT NOT NULL, PRIMARY KEY(`id`) )")

      // Step 2: Copy the data to the new table
      database.execSQL("INSERT INTO $newTableName (locator, default_locator_url, options, notes, chapter, progress, selected_text) " + "SELECT locator, default_locator_url, options, notes, chapter, progress, selected_text " + "FROM annotations")

      // Step 3: remove the old table.
      database.execSQL("DROP TABLE annotations")

      // Step 4: rename the new table with the old one
      database.execSQL("ALTER TABLE $newTableName RENAME TO annotations")
    }

    // Initialized at construction, before Room can call migrate, so migrate sees it set.
    val newTableName = "annotations_new"
  }

  val migration10To11 = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
      // Adds a nullable page label column to four tables; old rows read NULL. The annotations
      // column matches page_label in AnnotationInsertionAdapter.
      db.execSQL("ALTER TABLE reading_sessions ADD COLUMN currentPageLabel TEXT")
      db.execSQL("ALTER TABLE bookmarks ADD COLUMN page_label TEXT")
      db.execSQL("ALTER TABLE navigation_entries ADD COLUMN pageLabel TEXT")
      db.execSQL("ALTER TABLE annotations ADD COLUMN page_label TEXT")
    }
  }

}
