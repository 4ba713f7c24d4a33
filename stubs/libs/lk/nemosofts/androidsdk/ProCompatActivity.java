// Stand-in for ProCompatActivity (lk.nemosofts.androidsdk, not served by any registry here): an
// AppCompatActivity whose onCreate applies night mode from setDarkMode() and sets the layout from
// setLayoutResourceId(), so subclasses can look up views right after super.onCreate.
package lk.nemosofts.androidsdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class ProCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(setDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResourceId());
    }

    protected abstract int setLayoutResourceId();

    protected abstract boolean setDarkMode();
}
