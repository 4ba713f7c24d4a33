/*
 * Static helpers that launch the app's screens and the player service from an Activity. Each one
 * builds an explicit intent and attaches the extras the target reads. Screens start through
 * ActivityCompat with null options, which is a plain launch with no transition.
 */
package com.solvomex.rtnc.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.solvomex.rtnc.activity.LiveTVActivity;
import com.solvomex.rtnc.activity.MovieActivity;
import com.solvomex.rtnc.activity.PlayerActivity;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.RadioActivity;
import com.solvomex.rtnc.activity.RecorderActivity;
import com.solvomex.rtnc.activity.ReportActivity;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.activity.player.TVDetailsActivity;
import com.solvomex.rtnc.item.ItemData;

import java.util.ArrayList;

public class NavigationUtil {

    /**
     * pos must be a valid index into dataArrayList, or get throws IndexOutOfBoundsException. Only
     * the item's id is passed, under the key "id".
     */
    public static void MovieDetailsActivity(Activity context, int pos, ArrayList<ItemData> dataArrayList) {
        Intent intent = new Intent(context, MovieDetailsActivity.class);
        intent.putExtra("id", dataArrayList.get(pos).getId());
        ActivityCompat.startActivity(context, intent, null);
    }

    public static void TVDetailsActivity(Activity context, int pos, ArrayList<ItemData> dataArrayList) {
        Intent intent = new Intent(context, TVDetailsActivity.class);
        intent.putExtra("id", dataArrayList.get(pos).getId());
        ActivityCompat.startActivity(context, intent, null);
    }

    /**
     * The category id goes under "cat_id". The live TV and movie helpers below use the same key.
     */
    public static void RadioActivity(Activity context, String cat_id) {
        Intent intent = new Intent(context, RadioActivity.class);
        intent.putExtra("cat_id", cat_id);
        ActivityCompat.startActivity(context, intent, null);
    }

    public static void LiveTVActivity(Activity context, String cat_id) {
        Intent intent = new Intent(context, LiveTVActivity.class);
        intent.putExtra("cat_id", cat_id);
        ActivityCompat.startActivity(context, intent, null);
    }

    public static void MovieActivity(Activity context, String cat_id) {
        Intent intent = new Intent(context, MovieActivity.class);
        intent.putExtra("cat_id", cat_id);
        ActivityCompat.startActivity(context, intent, null);
    }

    /**
     * Only the ACTION_PLAY action is sent, with no extras, so the service picks what to play from
     * state it holds elsewhere.
     */
    public static void PlayerService(Activity context) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        context.startService(intent);
    }

    /**
     * No extras are attached, so the player screen shows whatever state the service and shared
     * settings already hold.
     */
    public static void PlayerActivity(Activity context) {
        ActivityCompat.startActivity(context, new Intent(context, PlayerActivity.class), null);
    }

    /**
     * The type argument is stored under the key "typeComments", not "type", and the receiving
     * screen must read that key.
     */
    public static void ReportActivity(Activity context, String id, String name, String type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("typeComments", type);
        ActivityCompat.startActivity(context, intent, null);
    }

    public static void RecorderActivity(Activity context) {
        ActivityCompat.startActivity(context, new Intent(context, RecorderActivity.class), null);
    }
}
