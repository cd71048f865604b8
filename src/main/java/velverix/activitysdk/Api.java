/*
 * Keeps one app-wide SDK handle. Constructing it stores the application context, publishes itself
 * as the shared instance and clears the stopped flag. Through that context it broadcasts in-app
 * events and checks the demographics cache.
 */
package velverix.activitysdk;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import velverix.context.database.DataSourceHandler;
import velverix.util.constants.EnumConstants;

/**
 * The SDK's entry point: an app starts it by constructing it with its Context.
 */
public class Api {

    public static boolean isApiServiceStopped = true;
    static Api instance;
    Context mContext;

    public Api(Context ctx){
        mContext=ctx.getApplicationContext();
        instance=this;
        isApiServiceStopped=false;
    }

    public static Api getInstance(){ return instance; }

    public void sendLocalEventMessage(String event, String key, String value){
        // setPackage limits delivery to receivers inside this app's own package.
        mContext.sendBroadcast(new Intent(event).putExtra(key, value).setPackage(mContext.getPackageName()));
    }

    /**
     * Full only when every VotingTypeString has a cache row. With GENDER as the sole type, one
     * GENDER row is enough. The first missing type returns false without logging.
     */
    public boolean checkDemoCacheFull(){
        SQLiteDatabase db=DataSourceHandler.getInstance(mContext).getReadableDatabase();
        for(EnumConstants.VotingEnum.VotingTypeString t : EnumConstants.VotingEnum.VotingTypeString.values()){
            if(DatabaseUtils.queryNumEntries(db, DataSourceHandler.DEMOGRAPHICS_CACHE_TABLE,
                    "voting_type=?", new String[]{t.toString()})==0) return false;
        }
        Log.i("Api", "demographics cache full");
        return true;
    }

}
