/*
 * Runs the now-playing screen for the station list held in Setting.arrayList_play, with
 * Setting.playPos as the index of the current station. Play, pause, next and previous go to
 * PlayerService as intents. Buffering state, station changes and song names come back as EventBus
 * events, which the activity only receives between onStart and onStop. A ViewPager shows one
 * artwork page per station: swiping only relabels the screen, while the page's play button moves
 * playPos and starts playback. Beside that it runs a sleep timer through AlarmManager and
 * SharedPref, rating and favourite requests through async tasks, recording, volume and sharing.
 */
package com.solvomex.rtnc.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.asyncTask.GetRating;
import com.solvomex.rtnc.asyncTask.LoadFav;
import com.solvomex.rtnc.asyncTask.LoadRating;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.RatingListener;
import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MYRecord;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.MyReceiver;
import com.solvomex.rtnc.view.PlayPauseView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shawnlin.numberpicker.NumberPicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import lk.nemosofts.androidsdk.ProCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerActivity extends ProCompatActivity implements View.OnClickListener {

    TextView textView_timer, name_cat, name, textView_song, tv_song_count;
    PlayPauseView iv_music_play;
    RelativeLayout progressBar;
    ImageView timer, previous, next, microphone, iv_max_fav,imageView_pager;
    RatingBar ratingBar;
    ViewPager viewpager;
    LinearLayout layout_bott;
    ImagePagerAdapter imagePagerAdapter;
    SeekBar volumeSeekBar;
    AudioManager audioManager;
    MYRecord myRecord;
    SharedPref sharedPref;
    Methods methods;
    /**
     * Built by openRateDialog and dismissed by loadRatingApi when its request ends, so a rating
     * request must only be sent while this dialog exists.
     */
    Dialog dialog_rate;
    /**
     * Android ID, sent as the device key with both rating requests.
     */
    String deviceId;
    Target tintTarget;
    // One timer refresh is pending at a time; it goes with the screen.
    final Handler timerHandler = new Handler();

    @Override
    protected int setLayoutResourceId() {
        // onCreate never calls setContentView and still finds views, so the base class inflates
        // this layout during super.onCreate.
        return R.layout.activity_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPref = new SharedPref(this);
        methods = new Methods(this);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Toolbar toolbar = findViewById(R.id.tb_nowPlayer);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "player");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        myRecord = new MYRecord(this);
        iv_music_play = findViewById(R.id.iv_music_play);
        progressBar = findViewById(R.id.rl_music_loading);
        textView_timer = findViewById(R.id.textView_timer);
        name_cat = findViewById(R.id.name_cat);
        name = findViewById(R.id.name);
        timer = findViewById(R.id.timer);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        microphone = findViewById(R.id.microphone);
        textView_song = findViewById(R.id.textView_song);
        ratingBar = findViewById(R.id.rb_music);
        iv_max_fav = findViewById(R.id.bottombar_img_Favorite);
        layout_bott = findViewById(R.id.layout_bott22);
        tv_song_count = findViewById(R.id.tv_music_song_count);

        imagePagerAdapter = new ImagePagerAdapter();
        viewpager = findViewById(R.id.viewPager_song);
        // Keeps up to five pages on each side alive, which lets onPageSelected find a swiped-to
        // page by its tag more often; it can still be null for a page never built.
        viewpager.setOffscreenPageLimit(5);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // A swipe only relabels the screen for the page shown; it does not change
                // Setting.playPos or playback.
                changeTextPager(Setting.arrayList_play.get(position));
                View myPage = viewpager.findViewWithTag("myview" + position);
                if (myPage != null){
                    ImageView iv_vp_play = myPage.findViewById(R.id.iv_vp_play);
                    // The play overlay is hidden only on the page of the station that is playing,
                    // so every other page offers its own play button.
                    if (Setting.playPos == position){
                        iv_vp_play.setVisibility(View.GONE);
                    }else{
                        iv_vp_play.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Range and start value come from STREAM_MUSIC, while writes below use the player's stream
        // type; the two only agree when the player uses the music stream.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // If PlayerService.player is null or its call throws, the catch falls back to
                    // STREAM_MUSIC. The 0 flag changes the volume without showing the system
                    // volume panel. setProgress from onKeyDown and onKeyUp also lands here and
                    // writes back the volume the stream already has.
                    audioManager.setStreamVolume(PlayerService.player.getAudioStreamType(), progress, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Restores the timer and microphone icons and a running countdown before the click
        // listeners go live.
        Time_And_Recording();

        iv_music_play.setOnClickListener(this);
        iv_max_fav.setOnClickListener(this);
        timer.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        microphone.setOnClickListener(this);

        View optionLayOut = findViewById(R.id.iv_max_option);
        ImageView iv_max_option = findViewById(R.id.iv_max_option);
        // Both lookups use the same id, so they return one view, shown only when
        // Setting.isSongDownload is set.
        if(Setting.isSongDownload) {
            iv_max_option.setVisibility(View.VISIBLE);
            optionLayOut.setVisibility(View.VISIBLE);
        }else{
            iv_max_option.setVisibility(View.GONE);
            optionLayOut.setVisibility(View.GONE);
        }
        iv_max_option.setOnClickListener(v -> {
            // The empty check guards the playPos lookup; the report screen gets the current
            // station's id and title with the type "radio".
            if (Setting.arrayList_play.size() != 0) {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("id", Setting.arrayList_play.get(Setting.playPos).getId());
                intent.putExtra("name", Setting.arrayList_play.get(Setting.playPos).getTitle());
                intent.putExtra("typeComments", "radio");
                ActivityCompat.startActivity(this, intent, null);
            }
        });

        findViewById(R.id.iv_music_rate).setOnClickListener(v -> {
            // An empty play list shows a toast, because the dialog reads the item at playPos right
            // away.
            if (Setting.arrayList_play.size() > 0) {
                openRateDialog();
            } else {
                Toast.makeText(this,getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
            }
        });

        RelativeLayout rl_volume = findViewById(R.id.rl_volume);
        // INVISIBLE keeps the volume row's space in the layout, so hiding it does not move the
        // controls around it.
        if(Setting.switch_volume){
            rl_volume.setVisibility(View.VISIBLE);
        }else{
            rl_volume.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.equalizer).setOnClickListener(v -> {
            Intent eq = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // resolveActivity returns null when no installed app handles the effect panel intent;
            // startActivity would then throw, so a toast is shown instead.
            if (eq.resolveActivity(getPackageManager()) != null) {
                startActivity(eq);
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_supported_equalizer), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.iv_music_share).setOnClickListener(v -> {
            // The shared text is the current title, its category, and a store page link built from
            // this app's package name.
            if (Setting.arrayList_play.size() > 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        Setting.arrayList_play.get(Setting.playPos).getTitle() + "\n\n" +
                                Setting.arrayList_play.get(Setting.playPos).getCategory_name() + "\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected boolean setDarkMode() {
        // Asked by the base class; it uses the same dark-mode flag that picks the icon variants
        // throughout this screen.
        return ApplicationUtil.isDarkMode();
    }

    // Timer & Recording
    private void Time_And_Recording() {
        // A running sleep timer gets the red stopwatch icon and a countdown restarted from the
        // stored end time. Otherwise the plain icon matches the theme.
        if (sharedPref.getIsSleepTimeOn()) {
            timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch_r));
            sharedPref.setCheckSleepTime();
            updateTimer(sharedPref.getSleepTime());
        } else {
            if (ApplicationUtil.isDarkMode()){
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
            }else {
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
            }
        }
        // The microphone icons used when canRecordNew is false are the ones Record sets right
        // after starting a recording. The others are the ones it sets after stopping one.
        if (!Setting.canRecordNew) {
            if (ApplicationUtil.isDarkMode()){
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_b));
            }else {
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_b2));
            }
        } else {
            if (ApplicationUtil.isDarkMode()){
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone2));
            }else {
                microphone.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
            }
        }
    }

    public void openTimer() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer);
        NumberPicker picker_hours = dialog.findViewById(R.id.hours_picker);
        NumberPicker picker_minute = dialog.findViewById(R.id.minute_picker);
        Button button_dialog = dialog.findViewById(R.id.button_dialog);
        button_dialog.setOnClickListener(v -> {
            // The picked hours and minutes are joined as "h:m" for Methods.convert_long, and the
            // duration it returns is added to the current time to give an absolute end time.
            long duration = Methods.convert_long(picker_hours.getValue() + ":" + picker_minute.getValue());
            long nowTime = System.currentTimeMillis() ;
            long endTime = duration + nowTime;
            // The random value from 0 to 99 becomes the PendingIntent request code. It is stored
            // with the end time so openCancelTimerDialog can rebuild the same PendingIntent later.
            int random = new Random().nextInt(100);
            sharedPref.setSleepTime(true, endTime, random);

            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, random,
                    new Intent(this, MyReceiver.class), PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // From KitKat on, AlarmManager.set may be delivered late, so setExact is used there.
            // RTC_WAKEUP fires at wall-clock endTime even when the device is asleep.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, endTime, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, alarmIntent);
            }

            // Starts the on-screen countdown toward the same end time that was stored and
            // scheduled.
            updateTimer(endTime);
            dialog.dismiss();
        });

        dialog.show();
    }

    private void updateTimer(final long time) {
        // Example: 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
        // shown as "01:02:05". Zero or less hides the label without scheduling another tick.
        long timeLeft = time - System.currentTimeMillis();
        if (timeLeft > 0) {
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeLeft),
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1));
            textView_timer.setVisibility(View.VISIBLE);
            textView_timer.setText(hms);

            // Dropping any queued tick before posting keeps a single one-second refresh chain,
            // even when updateTimer is entered again from onCreate or from openTimer.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick checks the stored flag, so a timer cancelled elsewhere stops the
                    // chain and restores the plain icon on its next tick.
                    if (sharedPref.getIsSleepTimeOn()) {
                        updateTimer(time);
                        timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch_r));
                    } else {
                        if (ApplicationUtil.isDarkMode()){
                            timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
                        }else {
                            timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
                        }
                        textView_timer.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        } else {
            textView_timer.setVisibility(View.GONE);
        }
    }

    private void openCancelTimerDialog() {
        AlertDialog.Builder builder;
        // Themed dialog styles apply only from Lollipop on; older versions get the default
        // builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (ApplicationUtil.isDarkMode()){
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog2);
            }else {
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
            }
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.cancel_timer));
        builder.setMessage(getString(R.string.sure_cancel_timer));
        builder.setPositiveButton(getString(R.string.stop), (dialog, which) -> {
            textView_timer.setVisibility(View.GONE);
            if (ApplicationUtil.isDarkMode()){
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch2));
            }else {
                timer.setImageDrawable(getResources().getDrawable(R.drawable.ic_stopwatch));
            }
            Intent myIntent = new Intent(this, MyReceiver.class);
            // The intent and the stored sleep ID must match those used in openTimer. Otherwise the
            // rebuilt PendingIntent will not match the scheduled alarm and nothing gets cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, sharedPref.getSleepID(),
                    myIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Cancelling the PendingIntent itself and the alarm that holds it both stop MyReceiver
            // from firing. Clearing SharedPref afterward ends the countdown chain on its next
            // tick.
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);
            sharedPref.setSleepTime(false, 0, 0);
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.show();
    }

    // Rating
    private void openRateDialog() {
        dialog_rate = new Dialog(this);
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.setContentView(R.layout.layout_review);

        ImageView iv_rate_close = dialog_rate.findViewById(R.id.iv_rate_close);
        TextView tv_rate = dialog_rate.findViewById(R.id.tv_rate);
        RatingBar rb_add = dialog_rate.findViewById(R.id.rb_add);
        Button button_submit_rating = dialog_rate.findViewById(R.id.button_submit_rating);
        Button button_later_rating = dialog_rate.findViewById(R.id.button_later_rating);
        EditText et_report = dialog_rate.findViewById(R.id.et_report);
        // Whole-star steps, so the (int) cast on submit drops no fraction.
        rb_add.setStepSize(Float.parseFloat("1"));

        // An empty or "0" cached rating means this device's rating is unknown, so it is asked for
        // from the server by station id and device id.
        if (Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("")
                || Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("0")
        ) {
            new GetRating(new RatingListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String isRateSuccess, String message, int rating) {
                    // A server rating above zero fills the stars and the message and shows the
                    // thanks text. Otherwise the bar starts at one star.
                    if (rating > 0) {
                        rb_add.setRating(rating);
                        et_report.setText(message);
                        tv_rate.setText(getString(R.string.thanks_for_rating));
                    } else {
                        rb_add.setRating(1);
                    }

                    // Caching the answer on the item, zero included, means the next opening takes
                    // the local branch below without a request.
                    Setting.arrayList_play.get(Setting.playPos).setUserRating(String.valueOf(rating));
                    Setting.arrayList_play.get(Setting.playPos).setUserMessage(message);
                }
            }, methods.getAPIRequest(
                    "single_radio_rate",
                    0,
                            Setting.arrayList_play.get(Setting.playPos).getId(),
                    "",
                    "", "", "",
                    "",
                    "",
                    deviceId,
                    "",
                    "",
                    "",
                    ""
            )).execute();

        } else {
            // Cached path: a stored "0" starts at one star, and any other value restores the
            // user's earlier stars and message.
            if (Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()) == 0 ||
                    Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("")
            ) {
                rb_add.setRating(1);
            } else {
                tv_rate.setText(getString(R.string.thanks_for_rating));
                et_report.setText(Setting.arrayList_play.get(Setting.playPos).getUserMessage());
                rb_add.setRating(Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()));
            }
        }

        button_submit_rating.setOnClickListener(v -> {
            // Submission needs a non-zero rating, a network and a non-blank message, checked in
            // that order. Example: 4.0 stars becomes the string "4".
            if(rb_add.getRating() != 0) {
                if(methods.isNetworkAvailable()) {
                    if(!et_report.getText().toString().trim().isEmpty()) {
                        loadRatingApi(String.valueOf((int) rb_add.getRating()), et_report.getText().toString());
                    }else {
                        Toast.makeText(this,"Please Enter Text",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,getString(R.string.internet_not_connected),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,getString(R.string.select_rating),Toast.LENGTH_SHORT).show();
            }
        });

        button_later_rating.setOnClickListener(v -> dialog_rate.dismiss());

        iv_rate_close.setOnClickListener(v -> dialog_rate.dismiss());

        // Not cancelable by back or outside touch, so only the later and close buttons, or the end
        // of a submit request, close it.
        dialog_rate.setCancelable(false);
        dialog_rate.setCanceledOnTouchOutside(false);

        dialog_rate.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog_rate.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog_rate.show();
        // Width is set to fill the screen and height to wrap the content once the window is
        // showing.
        dialog_rate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void loadRatingApi(final String rate, final String report) {
        // The device ID is read again so the request carries a current value even if onCreate's
        // read is stale.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        new LoadRating(new RatingListener() {
            @Override
            public void onStart() {
                // The progress dialog is shown only when the task starts, and dismissed at the end
                // if still visible.
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String is_send, String response, int avg_rate) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // success "1" means the server answered. is_send "1" means the rating was stored,
                // and only then does the local item change.
                if (success.equals("1")) {
                    if (is_send.equals("1")) {

                        Setting.arrayList_play.get(Setting.playPos).setAverageRating(String.valueOf(avg_rate));
                        // The total count is kept as a string: "12" becomes "13". The average
                        // shown on the main bar is the server's new one.
                        Setting.arrayList_play.get(Setting.playPos).setTotalRate(String.valueOf(Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getTotalRate()) + 1));
                        Setting.arrayList_play.get(Setting.playPos).setUserRating(rate);
                        Setting.arrayList_play.get(Setting.playPos).setUserMessage(report);

                        ratingBar.setRating(avg_rate);

                    }
                    Toast.makeText(PlayerActivity.this, response, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                // The rating dialog closes whatever the result.
                dialog_rate.dismiss();
            }
        }, methods.getAPIRequest(
                "radio_rating",
                0,
                        Setting.arrayList_play.get(Setting.playPos).getId(),
                "",
                "", "", "",
                "",
                "",
                deviceId,
                rate,
                "",
                report,
                ""
        )).execute();
    }

    /**
     * Builds one artwork page per station, straight from Setting.arrayList_play, so the list must
     * not change without setAdapter or notifyDataSetChanged being called.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds the Setting.addedFrom value seen when pages were last built; changeText compares
         * it to decide whether to attach the adapter again.
         */
        private String loadedPage = "";
        private final LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Setting.arrayList_play.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page itself as the key, so identity with the
            // view is enough.
            return view.equals(object);
        }

        String getIsLoadedFrom() {
            return loadedPage;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.layout_viewpager, view, false);

            final RoundedImageView imageView = imageLayout.findViewById(R.id.image);
            final ImageView iv_vp_play = imageLayout.findViewById(R.id.iv_vp_play);
            final ProgressBar progressBar = imageLayout.findViewById(R.id.loading);
            final RelativeLayout rl_pager = imageLayout.findViewById(R.id.background);

            // Updated on every page build, so it follows the most recent Setting.addedFrom.
            loadedPage = Setting.addedFrom;

            // Only the playing station's page starts with its play overlay hidden; onPageSelected
            // adjusts it later as pages come into view.
            if (Setting.playPos == position) {
                iv_vp_play.setVisibility(View.GONE);
            }

            try {
                // Full artwork with the logo as placeholder; the spinner is hidden on success and
                // on error alike.
                Picasso.get()
                        .load(Setting.arrayList_play.get(position).getImage())
                        .placeholder(R.drawable.logo)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // Picasso holds a target weakly; the page's view keeps this one as its tag.
                Target tint;
                // A 100x100 center-cropped thumbnail is enough for Palette to pick a colour for
                // the page background.
                Picasso.get()
                        .load(Setting.arrayList_play.get(position).getImage_thumb())
                        .centerCrop().resize(100,100)
                        .into(tint = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Palette.from(bitmap)
                                        .generate(new Palette.PaletteAsyncListener() {
                                            @Override
                                            public void onGenerated(Palette palette) {
                                                Palette.Swatch vibrant = palette.getVibrantSwatch();

                                                // With no vibrant swatch the page keeps its layout
                                                // background untinted.
                                                if (vibrant == null) return;

                                                rl_pager.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                                            }
                                        });
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) { }
                        });
                // The tag keeps the target reachable for as long as the page's view lives.
                rl_pager.setTag(tint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_vp_play.setOnClickListener(v -> {
                // Tapping a page's play button makes that page the current station before the
                // service is told to play it.
                Setting.playPos = viewpager.getCurrentItem();
                // Only items marked "free" are played; any other value shows the premium dialog
                // instead.
                if (Setting.arrayList_play.get(viewpager.getCurrentItem()).getIs_premium()
                        .equals("free")) {
                    if (methods.isNetworkAvailable()) {
                        Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                        intent.setAction("action.ACTION_PLAY");
                        startService(intent);

                        iv_vp_play.setVisibility(View.GONE);
                    } else {
                        methods.showSnackBar(getString(R.string.internet_not_connected), false);
                    }

                } else {
                    methods.showPremiumDialog();
                }
            });

            // Keeps a reference to the first page's image view whenever page 0 is built.
            if (position == 0 ){
                imageView_pager = imageView;
            }

            // This tag is what onPageSelected looks up. Adding at index 0 puts each new page first
            // in the container's child order.
            imageLayout.setTag("myview" + position);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Used for swipes: the counter follows the visible page, for example index 2 of 7 shows "3/7".
     * Rating and favourite stay those of the playing station.
     */
    private void changeTextPager(ItemRadio pos_Item) {
        name_cat.setText(pos_Item.getCategory_name());
        name.setText(pos_Item.getTitle());
        tv_song_count.setText((viewpager.getCurrentItem()+1) + "/" + Setting.arrayList_play.size());

        Colors_text(pos_Item);
    }

    /**
     * Used when the playing station changes: labels, average rating, favourite icon and counter
     * all follow Setting.playPos. send_page is not read here.
     */
    public void changeText(final ItemRadio pos_Item, final String send_page) {
        name_cat.setText(pos_Item.getCategory_name());
        name.setText(pos_Item.getTitle());
        tv_song_count.setText((Setting.playPos+1) + "/" + Setting.arrayList_play.size());
        // The average rating must be an integer string such as "4"; parseInt throws on anything
        // else.
        ratingBar.setRating(Integer.parseInt(pos_Item.getAverageRating()));
        changeFav(pos_Item.getIsFav());

        Colors_text(pos_Item);

        // The adapter is attached again when there is none yet, when new items were flagged, or
        // when the list came from another source. Resetting isNewAdded stops a repeat on the next
        // change.
        if (viewpager.getAdapter() == null || Setting.isNewAdded || !Setting.addedFrom.equals(imagePagerAdapter.getIsLoadedFrom())) {
            viewpager.setAdapter(imagePagerAdapter);
            Setting.isNewAdded = false;
        }
        // If moving to playPos throws, the adapter is told the data changed and the move is tried
        // again.
        try {
            viewpager.setCurrentItem(Setting.playPos);
        } catch (Exception e) {
            imagePagerAdapter.notifyDataSetChanged();
            viewpager.setCurrentItem(Setting.playPos);
        }
    }

    /**
     * Tints the station name and song-name backgrounds with the vibrant colour of the item's
     * thumbnail; with no vibrant swatch they keep their current tint.
     */
    private void Colors_text(ItemRadio pos_Item) {
        // Picasso holds a target weakly, so the field keeps it until the load ends.
        Picasso.get()
                .load(pos_Item.getImage_thumb())
                .centerCrop().resize(100,100)
                .into(tintTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Palette.from(bitmap)
                                .generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        Palette.Swatch vibrant = palette.getVibrantSwatch();

                                        if (vibrant == null) return;

                                        name.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                                        textView_song.setBackgroundTintList(ColorStateList.valueOf(vibrant.getRgb()));
                                    }
                                });
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) { }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key press only volume down is synced; the player's stream type is read, and a missing
        // player is caught and logged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(PlayerService.player.getAudioStreamType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same as in onKeyDown, for key codes 24 and 25 on key release, once the system has
        // applied the press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(PlayerService.player.getAudioStreamType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns false only on Marshmallow or later without storage permission, after asking for it
     * with request code 102. Earlier versions grant it at install, so they return true.
     */
    public Boolean checkRecord() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is reported; a grant does not start recording, so the user taps the
        // microphone again.
        if (requestCode == 102) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                methods.showSnackBar("Need Permissions", false);
            }
        }
    }

    /**
     * Sticky, so the last posted event is delivered again at registration in onStart and the
     * button state is current on return.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent messageEvent) {
        // "buffer" toggles the spinner. Every other message, "time_and_rac" included, sets the
        // play or pause icon from the flag.
        if (messageEvent.message.equals("buffer")) {
            isBuffering(messageEvent.flag);
        } else {
            changePlayPauseIcon(messageEvent.flag);
        }
        // "time_and_rac" also refreshes the timer and microphone icons from the shared state.
        if (messageEvent.message.equals("time_and_rac")) {
            changePlayPauseIcon(messageEvent.flag);
            Time_And_Recording();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Not sticky: a song name posted while the screen was stopped is not shown until the next
        // "songName" event.
        if (messageEvent.message.equals("songName")) {
            textView_song.setText(Setting.songName);
        }
    }

    /**
     * Sticky, so the current station is applied at each onStart even if it changed while the
     * screen was stopped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemRadio pos_Item) {
        changeText(pos_Item, "home");
    }

    public void changeFav(Boolean isFav) {
        if (isFav) {
            iv_max_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart2));
        } else {
            iv_max_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
        }
    }

    /**
     * When buffering ends, the icon is set as if playing, because !isBuffer is true there.
     */
    public void isBuffering(Boolean isBuffer) {
        if (isBuffer) {
            iv_music_play.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            iv_music_play.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            changePlayPauseIcon(!isBuffer);
        }
    }

    public void changePlayPauseIcon(Boolean isPlay) {
        // PlayPauseView.change receives the negation of the playing flag.
        iv_music_play.change(!isPlay);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the visible
        // screen; sticky events cover what changed in between.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Any queued countdown tick is dropped here, before the activity is torn down, so the
        // runnable cannot update views afterward.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.microphone:
                Record();
                break;
            case R.id.timer:
                // A timer can be set only once something has played, but a running timer can
                // always be cancelled.
                if (Setting.isPlayed) {
                    if (!sharedPref.getIsSleepTimeOn()) {
                        openTimer();
                    } else {
                        openCancelTimerDialog();
                    }
                } else {
                    if (!sharedPref.getIsSleepTimeOn()) {
                        methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
                    } else {
                        openCancelTimerDialog();
                    }
                }
                break;
            case R.id.next:
                next();
                break;
            case R.id.previous:
                previous();
                break;
            case R.id.main_play:
            case R.id.iv_music_play:
                playPause();
                break;
            case R.id.bottombar_img_Favorite:
                // Favourites need a non-empty list and a logged-in user; others are sent to the
                // login flow.
                if (Setting.arrayList_play.size() > 0) {
                    if (Setting.isLogged) {
                        loadFav();
                    } else {
                        methods.clickLogin();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.err_no_songs_selected), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void Record() {
        if (checkRecord()) {
            if (Setting.canRecordNew) {
                // Recording starts only if the service exists and playback has started and is
                // toggled on. The other branch stops a recording and restores the idle microphone
                // icon.
                if (PlayerService.getInstance() != null && Setting.isPlayed && Setting.isTogglePlay) {
                    myRecord.startRecord();
                    if (ApplicationUtil.isDarkMode()){
                        microphone.setImageResource(R.drawable.ic_microphone_b);
                    }else {
                        microphone.setImageResource(R.drawable.ic_microphone_b2);
                    }
                    methods.showSnackBar(getResources().getString(R.string.recording_start),true);
                } else {
                    methods.showSnackBar(getResources().getString(R.string.not_start_fm),false);
                }
            } else {
                myRecord.stopRecord();
                if (ApplicationUtil.isDarkMode()){
                    microphone.setImageResource(R.drawable.ic_microphone2);
                }else {
                    microphone.setImageResource(R.drawable.ic_microphone);
                }
                methods.showSnackBar(getResources().getString(R.string.recording_complite), true);
            }
        }
    }

    private void loadFav() {
        // Toggles the favourite on the server for the current station as a "radio" item for the
        // logged-in user's id.
        if (Setting.isLogged) {
            if (methods.isNetworkAvailable()) {
                new LoadFav(new SuccessListener() {
                    @Override
                    public void onStart() {
                        methods.showSnackBar("Please wait a minute", true);
                    }

                    @Override
                    public void onEnd(String success, String favSuccess, String message) {
                        // favSuccess "1" marks the station as a favourite and anything else clears
                        // it. When success is not "1", nothing changes and no message is shown.
                        if (success.equals("1")) {
                            if (favSuccess.equals("1")) {
                                Setting.arrayList_play.get(Setting.playPos).setIsFav(true);
                                changeFav(true);
                            } else {
                                Setting.arrayList_play.get(Setting.playPos).setIsFav(false);
                                changeFav(false);
                            }
                            methods.showSnackBar(message, true);
                        }
                    }
                }, methods.getAPIRequest(
                        "favorite_post",
                        0,
                        Setting.arrayList_play.get(Setting.playPos).getId(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        Setting.itemUser.getId(),
                        "",
                        "radio",
                        ""
                )
                ).execute();
            } else {
                methods.showSnackBar(getString(R.string.internet_not_connected), false);
            }
        } else {
            methods.clickLogin();
        }
    }

    public void next() {
        // Needs a non-empty list and a network; the service moves playPos and reports the new
        // station back through the sticky event.
        if (Setting.arrayList_play.size() > 0) {
            if (methods.isNetworkAvailable()) {
                Intent intent = new Intent(this, PlayerService.class);
                intent.setAction("action.ACTION_NEXT");
                startService(intent);
            } else {
                methods.showSnackBar(getString(R.string.internet_not_connected), false);
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    public void previous() {
        if (Setting.arrayList_play.size() > 0) {
            if (methods.isNetworkAvailable()) {
                Intent intent = new Intent(this, PlayerService.class);
                intent.setAction("action.ACTION_PREVIOUS");
                startService(intent);
            } else {
                methods.showSnackBar(getString(R.string.internet_not_connected), false);
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    public void playPause() {
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(this, PlayerService.class);
            // A station that has already played is just toggled, with no network check. A first
            // play needs a network.
            if (Setting.isPlayed) {
                intent.setAction("action.ACTION_TOGGLE");
                startService(intent);
            } else {
                if (methods.isNetworkAvailable()) {
                    intent.setAction("action.ACTION_PLAY");
                    startService(intent);
                } else {
                    methods.showSnackBar(getString(R.string.internet_not_connected), false);
                }
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's up arrow calls this too, so up and back both finish the same way.
        super.onBackPressed();
    }
}
