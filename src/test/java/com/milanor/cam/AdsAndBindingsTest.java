/*
 * Checks that feed ads appear in the lists of the main tabs and of the about, multi-device files
 * and search screens. It checks that closing an ad updates each list as expected, and that every
 * generated view binding inflates. Each test starts as a new process. tearDown puts back the
 * static FIRST_AD_POSITION of three screens, because one test changes them and statics outlive a
 * test. settle advances the main looper in 50 ms steps while real time passes, so ad loads on
 * other threads can post back before lists are read.
 */
package com.milanor.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanviren.bean.IlnkDevice;
import com.milanor.cam.ui.aty.AboutAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.device.AddDevBySearchAty;
import com.milanor.cam.ui.frag.HomeDevicesFrag;
import com.milanor.cam.ui.frag.HomeEvntFrag;
import com.unad.sdk.UNADFeedAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBindingsTest {

    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.grantPermissions(app);
        // newProcess runs before the test as well, so the first test here does not see state left
        // by another class.
        StartTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        StartTest.newProcess();
        AboutAty.FIRST_AD_POSITION = 0;
        MultiDevsDataAty.FIRST_AD_POSITION = 0;
        HomeEvntFrag.FIRST_AD_POSITION = 0;
    }

    private static void settle(long millis) throws InterruptedException {
        // Each step runs 50 ms of scheduled main-looper work and sleeps 20 ms of real time.
        // settle(500) is 10 steps: 500 ms of looper time and about 200 ms of real time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** From the splash to the main screen, as the app goes. */
    private static TabMainActivity startMain() throws Exception {
        Robolectric.buildActivity(LauncherAty.class).setup();
        // Waits up to 10000 ms for the intent the launcher starts, then builds the main screen
        // from it.
        Intent main = StartTest.nextStarted(10000);
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, main).setup().get();
        settle(500);
        return tab;
    }

    private static RecyclerView adList(TabMainActivity tab, Class<? extends Fragment> page) {
        // Returns the adlayout list of the first fragment of page's class. If none is attached it
        // throws AssertionError naming the class.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.adlayout);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The feed ad shown in the list, or null. */
    private static UNADFeedAdView shownAd(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup container = list.getChildAt(i).findViewById(R.id.express_ad_container);
            // Only a row whose container holds a child and has been laid out with a height counts
            // as shown. A closed ad whose container was emptied or collapsed yields null.
            if (container != null && container.getChildCount() > 0 && container.getHeight() > 0) {
                return (UNADFeedAdView) container.getChildAt(0);
            }
        }
        return null;
    }

    private static void close(UNADFeedAdView ad) throws InterruptedException {
        for (int i = 0; i < ad.getChildCount(); i++) {
            View v = ad.getChildAt(i);
            // Clicks every direct child TextView that reads "Close". The 300 ms settle lets the
            // close handling reach the list.
            if (v instanceof TextView && "Close".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        settle(300);
    }

    /** Closes the ads that the screen received and did not place in its list. */
    @SuppressWarnings("unchecked")
    private static void closeReceivedAds(Object screen) throws Exception {
        // Reads the private mAdViewList by reflection. Exactly one ad must have been received, and
        // it must have no parent, meaning it was never placed in a list.
        Field f = screen.getClass().getDeclaredField("mAdViewList");
        f.setAccessible(true);
        List<UNADFeedAdView> ads = (List<UNADFeedAdView>) f.get(screen);
        assertEquals(1, ads.size());
        assertNull(ads.get(0).getParent());
        close(ads.get(0));
    }

    @Test
    public void devicesListAdShowsAndCloses() throws Exception {
        RecyclerView list = adList(startMain(), HomeDevicesFrag.class);
        UNADFeedAdView ad = shownAd(list);
        assertNotNull(ad);

        // On the devices page closing removes the ad row itself, leaving the adapter empty.
        close(ad);
        assertNull(shownAd(list));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutPageAdShowsAndCloses() throws Exception {
        TabMainActivity tab = startMain();
        // The my button opens AboutAty. The intent is checked and then used to build that screen.
        tab.findViewById(R.id.homedev_my).performClick();
        Intent about = shadowOf(tab).getNextStartedActivity();
        assertEquals(AboutAty.class.getName(), about.getComponent().getClassName());
        AboutAty aty = Robolectric.buildActivity(AboutAty.class, about).setup().get();
        settle(500);
        RecyclerView list = aty.findViewById(R.id.adlayout);
        UNADFeedAdView ad = shownAd(list);
        assertNotNull(ad);

        close(ad);
        assertNull(shownAd(list));
        // the placeholder row that came with the ad stays, with no text shown
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(list.getChildAt(0).findViewById(R.id.title).isShown());
    }

    @Test
    public void recordsFilesAndSearchScreensShowTheirAd() throws Exception {
        TabMainActivity tab = startMain();
        // The record tab brings up HomeEvntFrag, whose ad is looked up after a short settle.
        tab.findViewById(R.id.tv_record).performClick();
        settle(300);
        assertNotNull(shownAd(adList(tab, HomeEvntFrag.class)));
        MultiDevsDataAty multi = Robolectric.buildActivity(MultiDevsDataAty.class, phoneFiles()).setup().get();
        settle(300);
        assertNotNull(shownAd(multi.findViewById(R.id.adlayout)));
        AddDevBySearchAty search = Robolectric.buildActivity(AddDevBySearchAty.class).setup().get();
        settle(300);
        assertNotNull(shownAd(search.findViewById(R.id.adlayout)));
    }

    private static Intent phoneFiles() {
        // One device with the FRONT id, plus the playback-side flag and type group 2 that
        // MultiDevsDataAty reads from its intent.
        IlnkDevice dev = new IlnkDevice();
        dev.setDevId("ABC-123456-DEFGH");
        ArrayList<IlnkDevice> devs = new ArrayList<>();
        devs.add(dev);
        return new Intent(RuntimeEnvironment.getApplication(), MultiDevsDataAty.class)
                .putParcelableArrayListExtra("key_dev_list", devs)
                .putExtra("key_playback_side", true)
                .putExtra("key_dev_type_group", 2);
    }

    @Test
    public void closingAnAdNeverPlacedLeavesTheListAsItIs() throws Exception {
        // With the first ad position at 1 the three screens receive an ad but leave it out of
        // their lists, which closeReceivedAds checks. Each list must then still hold one item
        // after the close.
        AboutAty.FIRST_AD_POSITION = 1;
        MultiDevsDataAty.FIRST_AD_POSITION = 1;
        HomeEvntFrag.FIRST_AD_POSITION = 1;

        TabMainActivity tab = startMain();
        // Only HomeEvntFrag instances are checked; the other fragments of the main screen are
        // skipped.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeEvntFrag) {
                closeReceivedAds(f);
            }
        }
        assertEquals(1, adList(tab, HomeEvntFrag.class).getAdapter().getItemCount());

        AboutAty about = Robolectric.buildActivity(AboutAty.class).setup().get();
        settle(300);
        closeReceivedAds(about);
        assertEquals(1, ((RecyclerView) about.findViewById(R.id.adlayout)).getAdapter().getItemCount());

        MultiDevsDataAty multi = Robolectric.buildActivity(MultiDevsDataAty.class, phoneFiles()).setup().get();
        settle(300);
        closeReceivedAds(multi);
        assertEquals(1, ((RecyclerView) multi.findViewById(R.id.adlayout)).getAdapter().getItemCount());
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The path is relative to the test's working directory. The test expects 22 binding
        // sources, each mapping by file name to a class in com.milanor.cam.databinding.
        File dir = new File("src/main/java/com/milanor/cam/databinding");
        String[] names = dir.list();
        assertEquals(22, names.length);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            Class<?> binding = Class.forName("com.milanor.cam.databinding." + name.replace(".java", ""));
            try {
                // Calls each class's static inflate(LayoutInflater) and requires a root view.
                // Inflation errors come wrapped in InvocationTargetException, so their causes are
                // collected and every binding is tried before one assertion reports them all. A
                // missing method still throws at once.
                Object b = binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(binding.getMethod("getRoot").invoke(b));
            } catch (java.lang.reflect.InvocationTargetException e) {
                failed.add(name + ": " + e.getCause());
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
