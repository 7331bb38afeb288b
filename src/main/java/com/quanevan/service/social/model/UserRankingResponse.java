/*
 * Ranking response with a list of SUserStats plus the caller's own entry in me. Each of the three
 * get methods returns nothing. Instead, it creates its SparseIntArray on first use and fills it
 * from userStats, keyed by list position.
 */
package com.quanevan.service.social.model;

import android.util.SparseIntArray;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserRankingResponse extends BaseResponse {

    public List<SUserStats> userStats;
    public SUserStats me;

    private SparseIntArray mStarArray;
    private SparseIntArray mFlowerArray;
    private SparseIntArray mThumbArray;

    public void getFlowerArray(){
        if( mFlowerArray == null )
            mFlowerArray = new SparseIntArray();
        // A null or empty userStats leaves the array unchanged. Otherwise keys 0 to size-1 are
        // overwritten, so calling again does not duplicate entries. For example, three stats fill
        // keys 0, 1 and 2.
        if( userStats != null && userStats.size() > 0 ) {
            for(int i = 0; i < userStats.size(); i++ )
                mFlowerArray.put(i,userStats.get(i).flower);
        }
    }

    public void getStarArray(){
        if( mStarArray == null )
            mStarArray = new SparseIntArray();
        if( userStats != null && userStats.size() > 0 ) {
            for(int i = 0; i < userStats.size(); i++ )
                mStarArray.put(i,userStats.get(i).star);
        }
    }

    public void getThumbArray(){
        if( mThumbArray == null )
            mThumbArray = new SparseIntArray();
        if( userStats != null && userStats.size() > 0 ) {
            for(int i = 0; i < userStats.size(); i++ )
                mThumbArray.put(i,userStats.get(i).thumb);
        }
    }
}
