/*
 * Builds a "report" request from the item passed in the extras, the signed-in user's id and the
 * typed text, then posts it on a background AsyncTask. TaskReport shows the shared progress dialog
 * and parses the first object under the root array of the JSON answer. On success it shows the
 * server's message and closes the screen. Otherwise the screen stays open with the text kept for
 * another try.
 */
package com.solvomex.rtnc.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.JSONParser;

import lk.nemosofts.androidsdk.ProCompatActivity;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sends the user's report about one item. Extras: "id", "name" (the item's title) and
 * "typeComments" (its kind, e.g. "radio" or "movie").
 */
public class ReportActivity extends ProCompatActivity {

    Methods methods;
    EditText et_report;
    ProgressDialog progressDialog;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_report;
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        // Read once here and captured by the submit listener below.
        String id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        String type = getIntent().getStringExtra("typeComments");

        Toolbar toolbar = findViewById(R.id.toolbar_report);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        TextView tv_report_name = findViewById(R.id.tv_report_name);
        tv_report_name.setText(name);
        et_report = findViewById(R.id.et_report_text);
        progressDialog = new ProgressDialog(this);
        // Built once and reused by every submit. TaskReport shows it before the request and
        // dismisses it when the answer arrives.
        progressDialog.setMessage(getString(R.string.loading));

        findViewById(R.id.btn_report_submit).setOnClickListener(v -> {
            String report = et_report.getText().toString().trim();
            // The text is trimmed first, so a report made only of spaces counts as empty and
            // nothing is sent.
            if (report.isEmpty()) {
                methods.showSnackBar(getString(R.string.report_empty), false);
            } else if (!methods.isNetworkAvailable()) {
                methods.showSnackBar(getString(R.string.internet_not_connected), false);
            } else {
                // The "report" request has no item id field; the item goes by name and type.
                new TaskReport(methods.getAPIRequest("report", 0, id, "", "", "", "", name, "", "",
                        Setting.itemUser.getId(), "", report, type)).execute();
            }
        });
    }

    /**
     * Each submit creates a new task, because an AsyncTask can run only once.
     */
    private class TaskReport extends AsyncTask<String, String, String> {

        private final RequestBody requestBody;
        /**
         * Filled in the background and read in onPostExecute. It stays empty if parsing fails
         * before the message is read.
         */
        private String message = "";

        TaskReport(RequestBody requestBody) {
            this.requestBody = requestBody;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            try {
                // Expects a root array whose first object carries the message and the success
                // flag; any other shape throws and ends in "0".
                JSONObject objJson = new JSONObject(json).getJSONArray(Setting.TAG_ROOT).getJSONObject(0);
                message = objJson.getString(Setting.TAG_MSG);
                return objJson.getString(Setting.TAG_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network or parsing, counts as unsuccessful.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only "1" counts as success. For any other value the typed report stays, so the user
            // can send it again, and the server's message is shown, or a generic error when there
            // was none.
            if (s.equals("1")) {
                methods.showSnackBar(message, true);
                finish();
            } else {
                methods.showSnackBar(message.isEmpty() ? getString(R.string.server_error) : message, false);
            }
            super.onPostExecute(s);
        }
    }
}
