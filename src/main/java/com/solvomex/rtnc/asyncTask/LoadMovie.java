package com.solvomex.rtnc.asyncTask;

import com.solvomex.rtnc.interfaces.LiveListener;
import com.solvomex.rtnc.interfaces.MovieListener;
import com.solvomex.rtnc.item.ItemData;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads a list of movies. Movie entries have the shape of live entries, so LoadLive parses them.
 */
public class LoadMovie extends LoadLive {

    public LoadMovie(MovieListener movieListener, RequestBody requestBody) {
        super(new LiveListener() {
            @Override
            public void onStart() {
                movieListener.onStart();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemData> arrayList) {
                movieListener.onEnd(success, verifyStatus, message, arrayList);
            }
        }, requestBody);
    }
}
