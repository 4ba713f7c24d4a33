/*
 * Fetches the app's configuration from the server on a background thread and copies each field of
 * the reply into static members of Setting, where the rest of the program reads it. The listener's
 * onStart runs on the UI thread before the request, doInBackground posts and parses, and onEnd
 * receives the result code with the status and message gathered while parsing. verifyStatus and
 * message are written on the worker thread and read in onPostExecute, which AsyncTask runs only
 * after doInBackground returns.
 */
package com.solvomex.rtnc.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.AboutListener;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAbout extends AsyncTask<String, String, String> {

    private final AboutListener aboutListener;
    private final Methods methods;
    /**
     * Both keep these defaults unless the reply holds an entry with a success key, so onEnd gets
     * "0" and an empty message when only settings arrive.
     */
    private String message = "", verifyStatus = "0";

    public LoadAbout(Context context, AboutListener aboutListener) {
        this.aboutListener = aboutListener;
        methods = new Methods(context);
    }

    @Override
    protected void onPreExecute() {
        aboutListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The request names the app_details action and passes zero and empty strings for every
            // other parameter of getAPIRequest.
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, methods.getAPIRequest("app_details", 0, "", "", "", "", "", "", "", "", "", "", "", ""));
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray;
            JSONObject objJson;
            // Without ALL_IN_ONE nothing is parsed, yet the method still returns "1", so the
            // listener sees success with verifyStatus "0".
            if (mainJson.has("ALL_IN_ONE")) {
                jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
                for (int i = 0; i < jsonArray.length(); i++) {
                    objJson = jsonArray.getJSONObject(i);
                    // The presence of a success key decides whether an element is a status entry
                    // or a settings entry; if several settings entries arrive, later ones
                    // overwrite what earlier ones wrote.
                    if (!objJson.has("success")) {
                        // Each getString throws if its key is missing, which jumps to the catch
                        // and returns "0"; Setting fields assigned before that key keep their new
                        // values, the rest keep their old ones.
                        Setting.packageName = objJson.getString("package_name");
                        Setting.appname = objJson.getString("app_name");
                        Setting.applogo = objJson.getString("app_logo");
                        Setting.desc = objJson.getString("app_description");
                        Setting.appversion = objJson.getString("app_version");
                        Setting.appauthor = objJson.getString("app_author");
                        Setting.appcontact = objJson.getString("app_contact");
                        Setting.email = objJson.getString("app_email");
                        Setting.website = objJson.getString("app_website");
                        Setting.privacy = objJson.getString("app_privacy_policy");
                        Setting.developedby = objJson.getString("app_developed_by");
                        Setting.publisherAdID = objJson.getString("publisher_id");
                        // Boolean.parseBoolean yields true only for "true" in any case; other text
                        // such as "1" leaves the flag false.
                        Setting.isBannerAd = Boolean.parseBoolean(objJson.getString("banner_ad"));
                        Setting.isInterAd = Boolean.parseBoolean(objJson.getString("interstital_ad"));
                        Setting.isNativeAd = Boolean.parseBoolean(objJson.getString("native_ad"));
                        Setting.bannerAdType = objJson.getString("banner_ad_type");
                        Setting.interstitialAdType = objJson.getString("interstital_ad_type");
                        Setting.nativeAdType = objJson.getString("native_ad_type");
                        Setting.bannerAdID = objJson.getString("banner_ad_id");
                        Setting.interstitialAdID = objJson.getString("interstital_ad_id");
                        Setting.nativeAdID = objJson.getString("native_ad_id");
                        // Integer.parseInt throws on empty or non-numeric text, which also ends
                        // parsing with "0".
                        Setting.interstitialAdShow = Integer.parseInt(objJson.getString("interstital_ad_click"));
                        Setting.nativeAdShow = Integer.parseInt(objJson.getString("native_position"));
                        Setting.banner_size = objJson.getString("banner_size");
                        Setting.showUpdateDialog = Boolean.parseBoolean(objJson.getString("isUpdate"));
                        // An empty version is skipped so parseInt never sees "", leaving
                        // appVersion at its previous value.
                        if (!objJson.getString("version").equals("")) {
                            Setting.appVersion = Integer.parseInt(objJson.getString("version"));
                        }
                        Setting.version_name = objJson.getString("version_name");
                        Setting.description = objJson.getString("description");
                        Setting.url = objJson.getString("url");
                        Setting.isSongDownload = Boolean.parseBoolean(objJson.getString("song_download"));
                        Setting.facebook_login = Boolean.parseBoolean(objJson.getString("facebook_login"));
                        Setting.google_login = Boolean.parseBoolean(objJson.getString("google_login"));
                        Setting.isRTL = Boolean.parseBoolean(objJson.getString("isRTL"));
                        Setting.isScreenshot = Boolean.parseBoolean(objJson.getString("isScreenshot"));
                        Setting.isSubscription = Boolean.parseBoolean(objJson.getString("isSubscription"));
                        Setting.isPurchases = Boolean.parseBoolean(objJson.getString("isPurchases"));
                        Setting.subscription_note = objJson.getString("subscription_note");
                        Setting.subscription_terms = objJson.getString("subscription_terms");
                        Setting.purchase_code = objJson.getString("envato_purchase_code");
                        Setting.apikey = objJson.getString("app_api_key");
                    } else {
                        verifyStatus = objJson.getString("success");
                        message = objJson.getString("msg");
                    }
                }
            }
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
            // Network and JSON failures both land here.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        aboutListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
