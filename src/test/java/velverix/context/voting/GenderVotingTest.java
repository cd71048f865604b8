/*
 * Drives GenderVoting under Robolectric against the real database. Each test seeds gender rows,
 * runs a vote, reads the demographics cache back as one string and inspects broadcasts captured by
 * the shadow application.
 */
package velverix.context.voting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velverix.activitysdk.Api;
import velverix.context.database.DataSourceHandler;

@RunWith(RobolectricTestRunner.class)
public class GenderVotingTest {

    Application app = RuntimeEnvironment.getApplication();
    SQLiteDatabase db;

    @Before
    public void setUp(){
        // Building an Api resets the shared instance and the stopped flag. Clearing both tables
        // keeps rows from carrying between tests through the singleton database helper.
        new Api(app);
        db = DataSourceHandler.getInstance(app).getWritableDatabase();
        db.delete("gender", null, null);
        db.delete("demographics_cache", null, null);
    }

    void row(String source, String type, String confidence){
        db.execSQL("INSERT INTO gender VALUES (?, ?, ?)", new Object[]{source, type, confidence});
    }

    String vote(){
        new GenderVoting(app).startVoting();
        // group_concat yields null when the cache is empty. Rounding to two places keeps float
        // error out of the string, so 0.699999988 reads as 0.7.
        return DatabaseUtils.stringForQuery(db, "SELECT group_concat(voting_type || ' ' || value || ' '"
                + " || round(confidence, 2)) FROM demographics_cache", null);
    }

    void assertAnnounced(){
        // Only the first captured broadcast is checked.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("rulemgr_context_change_event", sent.getAction());
        assertEquals("GENDER", sent.getStringExtra("rulemgr_context_change_type"));
    }

    @Test
    public void singleServerRowIsCachedAndAnnounced(){
        row("server2", "female", "0.7");
        assertEquals("GENDER female 0.7", vote());
        assertAnnounced();
        assertTrue(Api.getInstance().checkDemoCacheFull());
    }

    @Test
    public void emptyTableCachesNothingButStillAnnounces(){
        assertNull(vote());
        assertAnnounced();
        assertFalse(Api.getInstance().checkDemoCacheFull());
    }

    @Test
    public void smartDeviceGenderRules(){
        // An unknown-type row from GENDERSERVER1 leaves server2's female 0.9 as the result. Once
        // that source reports male 0.6, the test expects male to win despite the lower confidence.
        row("GENDERSERVER1", "GENDERSERVERUNKOWN", "0");
        row("server2", "female", "0.9");
        assertEquals("GENDER female 0.9", vote());
        db.delete("gender", "source = ?", new String[]{"GENDERSERVER1"});
        row("GENDERSERVER1", "male", "0.6");
        assertEquals("GENDER male 0.6", vote());
    }

    @Test
    public void severalRowsAreVoted(){
        row("GENDERSERVER1", "GENDERSERVERUNKOWN", "0");
        row("server2", "female", "0.4");
        row("server3", "male", "0.9");
        row("server4", "female", "?");
        // The mixed rows include a non-numeric confidence, and the expected outcome is female at
        // 0.2.
        assertEquals("GENDER female 0.2", vote());
    }

    @Test
    public void stoppedApiSendsNothing(){
        // The flag is static and stays true until the next setUp constructs a new Api.
        Api.isApiServiceStopped = true;
        new GenderVoting(app).alreadyVoted();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
