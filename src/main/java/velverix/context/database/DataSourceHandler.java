/*
 * Opens one shared SQLite database with two tables: gender rows, read back as DBFunc objects, and
 * a demographics cache keyed by voting type. getInstance builds the helper once from the
 * application context, and every later caller reuses it.
 */
package velverix.context.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The SDK's database: the gender table, filled by the gender sources, and the demographics cache.
 */
public class DataSourceHandler extends SQLiteOpenHelper {

    public static final String GENDER_TABLE = "gender";
    public static final String DEMOGRAPHICS_CACHE_TABLE = "demographics_cache";
    static DataSourceHandler instance;

    DataSourceHandler(Context ctx){
        super(ctx, "velverix.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot both see null and create two helpers.
     */
    public static synchronized DataSourceHandler getInstance(Context ctx){
        if(instance==null) instance=new DataSourceHandler(ctx.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL("CREATE TABLE "+GENDER_TABLE+" (source TEXT, type TEXT, confidence TEXT)");
        db.execSQL("CREATE TABLE "+DEMOGRAPHICS_CACHE_TABLE+" (voting_type TEXT PRIMARY KEY, value TEXT, confidence REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){ }

    public ArrayList<DBFunc> getGenderData(){
        ArrayList<DBFunc> list=new ArrayList<>();
        // ORDER BY rowid returns rows oldest-inserted first. An empty table yields an empty list,
        // not null.
        Cursor c=getReadableDatabase().rawQuery("SELECT source, type, confidence FROM "+GENDER_TABLE+" ORDER BY rowid", null);
        while(c.moveToNext()) list.add(new DBFunc(c.getString(0), c.getString(1), c.getString(2)));
        c.close();
        return list;
    }

    public void updateDemographicsCacheData(Context ctx, String votingType, String value, float confidence){
        // voting_type is the primary key, so INSERT OR REPLACE overwrites any earlier row for that
        // type, leaving at most one value per type. The positional VALUES follow the column order
        // voting_type, value, confidence.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO "+DEMOGRAPHICS_CACHE_TABLE+" VALUES (?, ?, ?)",
                new Object[]{votingType, value, confidence});
    }

}
