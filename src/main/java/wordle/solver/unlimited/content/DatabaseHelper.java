/*
 * Opens the app's SQLite database at schema version 1 and, on first creation, builds a single
 * table named ignore that holds an auto-increment _id and a non-null word.
 */
package wordle.solver.unlimited.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "data";
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The _id column name matches BaseColumns._ID, which the content provider uses to address
        // single rows.
        database.execSQL("create table ignore (_id integer primary key autoincrement, word text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

}
