/*
 * Robolectric tests of MainActivity's start-up screen, its two tone lists, its handling of intent
 * extras and its About menu item, plus the layouts that InfoActivity and AppsAdsActivity show. The
 * static helpers read views as a user sees them: the toolbar's title TextView, the font family
 * recorded on a typeface, and each row's name as the tab's adapter binds it. Each test starts its
 * own activity, so no state carries over from one test to the next.
 */
package com.quarorio.iringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first TextView child of the toolbar and takes it as the title view; it returns
     * null if the toolbar has no TextView child.
     */
    static TextView toolbarTitle(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    static String fontOf(TextView view) {
        // Robolectric's shadow typeface keeps the description it was created from, so a font
        // loaded from assets reports its asset path, as the fonts/sang.ttf checks expect.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /** The names that the tab's list binds, row by row. */
    static List<String> toneNames(MainActivity activity, Class<? extends Fragment> tab) {
        // The last attached fragment of the requested class wins. If no such fragment is attached,
        // list stays null and getAdapter throws.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.tuneList);
            }
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for each position instead of reading laid-out rows, so rows
            // that were never laid out still count.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.toneName)).getText().toString());
        }
        return names;
    }

    static void assertShows(Activity activity, int layout) {
        // The first child of the content root is cast to TextView, so this helper only works for
        // layouts whose root is a TextView.
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Inflating the same layout supplies the expected text, so none is written into the test.
        TextView inflated = (TextView) LayoutInflater.from(activity).inflate(layout, null);
        assertEquals(inflated.getText().toString(), shown.getText().toString());
    }

    @Test
    public void startsWithTitleFontAndTwoTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("iPHONE RINGTONE", toolbarTitle(toolbar).getText().toString());
        assertEquals("fonts/sang.ttf", fontOf(toolbarTitle(toolbar)));
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void phoneTabListsItsTonesInOrder() {
        List<String> expected = Arrays.asList("Opening", "Xylophone", "Marimba", "Perfect Stranger",
                "iPhone Portland", "iPhone 4s Alarm", "iPhone 5 Best", "iPhone 8", "iPhone Best Alarm",
                "iPhone Mix", "iPhone Remix", "iPhone Remixed", "iPhone Ringing Remix",
                "iPhone Strum Dubstep", "iPhone X", "iPhone X 2", "iPhone X Official", "Nzkau Ringtone",
                "Opening Love Mixed", "Opening MixDJ", "Open Remix", "IM The One", "Cox Tone",
                "Opening Mixed", "Despacito tone", "Go Off Mixxo", "Xo Tourlife", "Humble Tone",
                "Let Me Love", "Police", "Radiate", "Silk Remix", "Tiptip", "Waves", "Apex", "Titanic",
                "Sony", "Gooff");
        assertEquals(expected, toneNames(Robolectric.setupActivity(MainActivity.class), IphoneToneFragment.class));
    }

    @Test
    public void notificationTabListsItsTones() {
        List<String> names = toneNames(Robolectric.setupActivity(MainActivity.class), NotificationToneFragment.class);
        assertEquals(27, names.size());
        for (int i = 0; i < names.size(); i++) {
            assertEquals("Notification " + (i + 1), names.get(i));
        }
    }

    @Test
    public void linkExtraOpensTheMarketPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "https://play.google.com/store/apps/details?id=com.example.app");
        // setup drives create, start and resume, so any activity started while the link extra is
        // handled is already recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The https store address must be turned into a market: URI that keeps its query, here
        // id=com.example.app.
        assertEquals(Uri.parse("market://details?id=com.example.app"), opened.getData());
    }

    @Test
    public void extrasWithoutLinkOpenNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", "notification");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This loop drains every intent started at launch. Other intents may be started, but none
        // of them may be a VIEW.
        for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, opened.getAction());
        }
    }

    @Test
    public void aboutItemOpensInfoActivity() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Runs the item through the toolbar's menu, as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_about, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), opened.getComponent().getClassName());
        // Building InfoActivity from the intent that was actually started checks the target and
        // the screen it shows in one step.
        assertShows(Robolectric.buildActivity(InfoActivity.class, opened).setup().get(), R.layout.activity_info);
    }

    @Test
    public void appsAdsActivityShowsItsLayout() {
        assertShows(Robolectric.setupActivity(AppsAdsActivity.class), R.layout.activity_apps_ads);
    }
}
