package com.solvomex.rtnc.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;

import org.robolectric.shadows.ShadowDialog;

/** Steps the browsing tests share: the drawer, rows, clicks and what the app starts. */
final class Browse {

    private Browse() {
    }

    /** The stub backend and a clean shared state: no user, no queue, no ad turn, no player event. */
    static void reset() {
        AppRunner.startBackend();
        Setting.arrayList_play.clear();
        Setting.playPos = 0;
        Setting.isPlayed = false;
        Setting.isLogged = false;
        Setting.itemUser = new ItemUser("", "", "", "", "", "normal");
        Setting.adCount = 0;
        GlobalBus.getBus().removeAllStickyEvents();
    }

    /** Picks a drawer entry as the user does and returns the section's view. */
    static View section(MainActivity main, int navId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(navId, 0));
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_main) != null);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        return fragment.getView();
    }

    /** The list, once it holds at least min rows (the loading row counts), laid out. */
    static RecyclerView rows(View root, int id, int min) {
        RecyclerView rv = root.findViewById(id);
        assertTrue("rows of " + root.getResources().getResourceEntryName(id),
                AppRunner.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= min));
        layout(rv);
        return rv;
    }

    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Scrolls to the last row, as the user does to load the next page. */
    static void toEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
        AppRunner.waitFor(() -> true);
    }

    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        return holder.itemView;
    }

    /** Taps a row where its listener sits. */
    static void click(RecyclerView rv, int pos) {
        View target = clickable(row(rv, pos));
        assertNotNull("clickable row " + pos, target);
        target.performClick();
        AppRunner.waitFor(() -> true);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void assertStarted(Class<?> type, String key, String value) {
        assertEquals(value, AppRunner.started(type).getStringExtra(key));
    }

    /** The texts of the dialog shown last, one a line, or "" when none is showing. */
    static String dialogTexts() {
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder builder = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), builder);
        }
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    /** The message of the error view in the given frame, or null when the frame is hidden. */
    static String errorView(View root, int frameId) {
        View frame = root.findViewById(frameId);
        if (frame.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) frame.findViewById(R.id.tv_empty_msg)).getText().toString();
    }
}
