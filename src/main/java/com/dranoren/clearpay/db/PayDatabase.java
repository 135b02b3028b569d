/*
 * Defines the Room database that holds the Transaction and VisaTransfer tables at schema version
 * 3, with dates passed through ClearDateConverter. getInstance builds one instance lazily on first
 * call and returns it afterwards. The only upgrade path it declares is from version 2 to 3, which
 * adds the visa table.
 */
package com.dranoren.clearpay.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {Transaction.class, VisaTransfer.class}, version = 3, exportSchema = false)
@TypeConverters({ClearDateConverter.class})
public abstract class PayDatabase extends RoomDatabase {
	
    public abstract PayDao payDao();
    
    private static final String DATABASE_NAME = "clearpay.db";
    
    // volatile makes a fully built instance visible to threads that read it outside the
    // synchronized block.
    private static volatile PayDatabase INSTANCE;

	// Migration:
	public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
		// Room checks the visa table against the VisaTransfer entity after this runs, so the
		// column names, types and nullability here must match that entity.
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			// Creating the visa table:
			database.execSQL("CREATE TABLE `visa` (`accountingId` CHAR(50) NOT NULL, `memo` VARCHAR(255) NOT NULL, `publicId` VARCHAR(20) NOT NULL,  `amount` FLOAT NOT NULL, `currency` CHAR(3) NOT NULL, `status` VARCHAR(15) NOT NULL, `did` VARCHAR(25) NOT NULL, `date` BIGINT NOT NULL, PRIMARY KEY(`accountingId`))");
		}
	};

    // The null check is repeated inside the lock, so two threads that both pass the first check
    // still build only one database.
    public static PayDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PayDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps this long-lived singleton from holding on to
                    // an Activity; a stored database at a version with no migration path to 3
                    // makes Room throw, because no destructive fallback is set.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), PayDatabase.class, DATABASE_NAME)

						.addMigrations(MIGRATION_2_3)
						.build();
                }
            }
        }
        return INSTANCE;
    }
}
