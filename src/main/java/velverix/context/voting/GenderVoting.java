package velverix.context.voting;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import velverix.activitysdk.Api;
import velverix.context.database.DBFunc;
import velverix.context.database.DataSourceHandler;
import velverix.util.constants.EnumConstants;

/**
 * Chooses a final gender from the rows held in the gender table.
 */
public class GenderVoting {

    String TAG = "GenderVoting";
    Context mContext=null;

    public GenderVoting(Context ctx){
        this.mContext=ctx;
    }

    /**
     * Picks one gender and confidence from the stored rows, giving priority to a known
     * smart-device gender, then caches it and signals completion.
     */
    public void startVoting(){

        boolean isSGenderSet=false,isSGenderKnown=false;
        int sGenderIndex=0;

        DataSourceHandler mDb =  DataSourceHandler.getInstance(mContext);

        String finalGenderType="",finalGenderConf="";
        ArrayList<DBFunc> genderInfoList = mDb.getGenderData();

        if(genderInfoList.size() !=0) {

            //get information about local and server genders
            for (int i = 0; i < genderInfoList.size(); i++) {

                //check if Smart device calculated a gender
                if(genderInfoList.get(i).getGenderSource().
                        equalsIgnoreCase(EnumConstants.GenderEnum.GenderSourceTypeString.
                                GENDERSERVER1.toString())) {

                    isSGenderSet = true;

                    //check if Smart device has only an unknown gender value
                    if(!genderInfoList.get(i).getGenderType().
                            equalsIgnoreCase(EnumConstants.GenderEnum.GenderServerTypeString.
                            GENDERSERVERUNKOWN.toString())){

                        isSGenderKnown=true;
                        // When several rows match, the last matching row's index wins, because
                        // each later match overwrites it.
                        sGenderIndex=i;

                    }

                }

            }

            //check if Smart device gender is known
            if ((isSGenderSet) && (isSGenderKnown)) {

                //get Smartdevice gender data as final vote
                finalGenderType = genderInfoList.get(sGenderIndex).getGenderType();

                finalGenderConf = genderInfoList.get(sGenderIndex).getGenderConfidence();

            }
            //check if Smartdevice gender data is unknown
            else if ((isSGenderSet) && (!isSGenderKnown)) {

                if(genderInfoList.size() ==1){//only one vote exist which is unknow smart device gender

                }else if((genderInfoList.size() ==2)){ //there are two votes one is unknow smart device gender and the other one is server gender

                    //get server gender as final vote
                    for(int i=0;i <genderInfoList.size();i++){

                        if(!genderInfoList.get(i).getGenderSource().
                                equalsIgnoreCase(EnumConstants.GenderEnum.GenderSourceTypeString.
                                        GENDERSERVER1.toString())) {

                            // Only two rows exist here, so this takes whichever row is not tagged
                            // GENDERSERVER1; if both qualify, the second one wins.
                            finalGenderType=genderInfoList.get(i).getGenderType();
                            finalGenderConf=genderInfoList.get(i).getGenderConfidence();

                        }

                    }

                }else{//there are more than 2 votes

                    vote(genderInfoList,isSGenderSet);

                }

            }else{//only Server gender exists

                if(genderInfoList.size() ==1) { //only one server gender exists

                    // A single row is used exactly as stored, with no check of its value.
                    finalGenderType = genderInfoList.get(0).getGenderType();

                    finalGenderConf = genderInfoList.get(0).getGenderConfidence();

                }else{//more than one gender server exists

                    vote(genderInfoList,isSGenderSet);

                }

            }

        }else {

            Log.i(TAG, "ERROR: no gender in table");

        }

        //set final gender
        if(!finalGenderType.equalsIgnoreCase(EnumConstants.GenderEnum.GenderTypeString.NOGENDERVALUE.
                toString())) {

            // Stays 0 when the confidence text cannot be parsed as a float, so the cache is still
            // updated, with zero confidence.
            float fGenderConf=0;

            try{
                fGenderConf=Float.parseFloat(finalGenderConf);
            }catch (Exception e){
                e.printStackTrace();
            }

            //update demographics cache table
            mDb.updateDemographicsCacheData(mContext,
                    EnumConstants.VotingEnum.VotingTypeString.GENDER.toString(),
                    finalGenderType, fGenderConf);

        }

        //notify that gender voting is done
        alreadyVoted();

    }

    public void vote(ArrayList<DBFunc> genderInfoList, boolean isSGenderSet){

        //each row votes for its gender, smart device rows left out when set; most votes win, a tie
        //going to the gender reached first, cached with the mean confidence of its rows
        LinkedHashMap<String, float[]> votes = new LinkedHashMap<>();
        String winner = null;

        for (DBFunc row : genderInfoList) {

            if (isSGenderSet && row.getGenderSource().equalsIgnoreCase(
                    EnumConstants.GenderEnum.GenderSourceTypeString.GENDERSERVER1.toString())) continue;

            float[] v = votes.computeIfAbsent(row.getGenderType(), k -> new float[2]);
            v[0]++;
            try {
                v[1] += Float.parseFloat(row.getGenderConfidence());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        for (String type : votes.keySet())
            if (winner == null || votes.get(type)[0] > votes.get(winner)[0]) winner = type;

        if (winner != null) DataSourceHandler.getInstance(mContext).updateDemographicsCacheData(mContext,
                EnumConstants.VotingEnum.VotingTypeString.GENDER.toString(),
                winner, votes.get(winner)[1] / votes.get(winner)[0]);

    }

    public void alreadyVoted(){

        //send local context change event
        if (!Api.isApiServiceStopped) {

            Api.getInstance().sendLocalEventMessage(
                    "rulemgr_context_change_event",
                    "rulemgr_context_change_type",
                    EnumConstants.VotingEnum.VotingTypeString.
                            GENDER.toString());

            //check if demographics cache full
            Api.getInstance().checkDemoCacheFull();

        }

    }

}
