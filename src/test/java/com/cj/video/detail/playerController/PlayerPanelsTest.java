/*
 * Checks the control panels that PlayerPanelFactory builds for a RecordingPlayer in a bare
 * Activity; each test lays one panel out at 1280x720. Index 0 of the returned array is used as the
 * portrait list panel and index 2 as the landscape one. Portrait menus open as Dialogs, found
 * through ShadowDialog. Landscape menus are child views shown and hidden by visibility, and a tap
 * or the lock changes which of them show. The factory cache, the sleep timer and the fullscreen
 * lock are shared by the whole process, so setUp and tearDown reset them to keep the tests apart.
 */
package com.cj.video.detail.playerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.playerController.landscape.PlayerPanelLayoutListLandscape;
import com.cj.video.detail.playerController.portrait.PlayerPanelLayoutListPortrait;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.video.PlayerPanelFactory;
import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.PlayerGestureGuideSp;
import tv.danmaku.ijk.media.panel.AbstractPlayerPanelView;
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback;
import tv.danmaku.ijk.media.timedClose.TimedCloseInfo;
import tv.danmaku.ijk.media.timedClose.TimedCloseManager;

/**
 * The control panels PlayerPanelFactory builds for a player: their speed, source, subtitle and
 * more/sleep-timer menus open from the panel's buttons and act on the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerPanelsTest {

    private Activity activity;
    private FrameLayout root;
    private PlayerMenusTest.RecordingPlayer player;
    /**
     * The array returned by the factory, kept so each test can pick its panel by index.
     */
    private AbstractPlayerPanelView[] panels;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // A second AppContext, in another package, also needs the application before the panels
        // are built.
        com.dalvavex.video.fast.AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        player = new PlayerMenusTest.RecordingPlayer(activity);
        // Both gesture-guide flags are stored as off before the panels are built.
        PlayerGestureGuideSp.setShowGestureGuide(activity, false);
        PlayerGestureGuideSp.setShowPortraitGestureGuide(activity, false);
        // Clearing before creating means the panels are built for this test's activity and player,
        // not taken from an earlier test's cache.
        PlayerPanelFactory.clearCache();
        panels = PlayerPanelFactory.createPanels(PlayerPanelFactory.TYPE_PORTRAIT, activity, player);
    }

    @After
    public void tearDown() {
        PlayerPanelFactory.clearCache();
        TimedCloseManager.getInstance().cancel(false);
        // One test turns the lock on; resetting it keeps gestures working in the next test.
        FullScreenLock.setLock(false);
    }

    private void show(View panel) {
        // -1 is MATCH_PARENT in both directions.
        root.addView(panel, new FrameLayout.LayoutParams(-1, -1));
        layout();
    }

    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView dialogList() {
        // Idles first so the dialog just opened is showing and its list is laid out, then returns
        // the list of the most recent dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Portrait dialog rows hold their label in common_list_item_text rather than being
            // TextViews themselves.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.common_list_item_text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void portraitPanelOpensSpeedSourceAndSleepTimerFromItsButtons() throws Exception {
        // While cached, createPanels returns the same array even for another type and a null
        // player. Only clearCache forces a fresh build.
        assertSame(panels, PlayerPanelFactory.createPanels(PlayerPanelFactory.TYPE_PORTRAIT_FULL, activity, null));
        PlayerPanelLayoutListPortrait portrait = (PlayerPanelLayoutListPortrait) panels[0];
        show(portrait);
        portrait.setCurrentVideo(PlayerMenusTest.video("p1"));

        portrait.findViewById(R.id.player_panel_rate).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        // Row 1 of the speed dialog is 1.5x. Picking it sets the rate and dismisses the dialog.
        dialogList().getChildAt(1).performClick();
        assertEquals(Arrays.asList(1.5f), player.rates);
        assertFalse(speed.isShowing());

        TextView source = portrait.findViewById(R.id.player_panel_source);
        // The source button shows the current definition, which is the first one, 360P.
        assertEquals("360P", source.getText().toString());
        source.performClick();
        RecyclerView sources = dialogList();
        assertEquals(Arrays.asList("360P", "180P"), rowTexts(sources));
        sources.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), player.resolutions);
        // After the pick the button's label follows the chosen definition.
        assertEquals("180P", source.getText().toString());

        // "More" opens its sheet; its sleep-timer row closes it and lists the timer choices.
        portrait.findViewById(R.id.player_panel_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        more.findViewById(R.id.timed_close_layout).performClick();
        // The more sheet is dismissed first, so dialogList then finds the timer dialog as the
        // latest one.
        assertFalse(more.isShowing());
        RecyclerView timers = dialogList();
        assertEquals(TimedCloseInfo.getShowData().size(), timers.getChildCount());
        timers.getChildAt(2).performClick();
        assertSame(TimedCloseInfo.getShowData().get(2), TimedCloseManager.getInstance().getCurrentInfo());
    }

    @Test
    public void landscapePanelMenusAct() throws Exception {
        // Index 2 of the factory's array is the landscape list panel.
        PlayerPanelLayoutListLandscape landscape = (PlayerPanelLayoutListLandscape) panels[2];
        final List<String> subtitleTypes = new ArrayList<>();
        landscape.setSubTitleCallback(subtitleTypes::add);
        show(landscape);
        landscape.setCurrentVideo(PlayerMenusTest.video("l1"));
        // Brings up the controller panel before any of its buttons is clicked.
        landscape.showControllerPanel();

        View moreMenu = landscape.findViewById(R.id.player_more_landscape);
        View timerMenu = landscape.findViewById(R.id.player_timed_close_landscape);
        landscape.findViewById(R.id.player_panel_more).performClick();
        assertEquals(View.VISIBLE, moreMenu.getVisibility());
        moreMenu.findViewById(R.id.timed_close_layout).performClick();
        // Choosing the sleep timer hides the more menu as INVISIBLE and shows the timer menu in
        // its place.
        assertEquals(View.INVISIBLE, moreMenu.getVisibility());
        assertEquals(View.VISIBLE, timerMenu.getVisibility());
        // Laid out again so the newly shown timer list has child rows to click.
        layout();
        ((RecyclerView) timerMenu.findViewById(R.id.recyclerview)).getChildAt(3).performClick();
        // Row 3 selects the fourth entry of getShowData, the same object, and the timer menu then
        // hides.
        assertSame(TimedCloseInfo.getShowData().get(3), TimedCloseManager.getInstance().getCurrentInfo());
        assertEquals(View.INVISIBLE, timerMenu.getVisibility());

        View rateMenu = landscape.findViewById(R.id.player_rate_landscape);
        TextView rateButton = landscape.findViewById(R.id.player_panel_rate);
        rateButton.performClick();
        assertEquals(View.VISIBLE, rateMenu.getVisibility());
        rateMenu.findViewById(R.id.rate_2_0).performClick();
        assertEquals(Arrays.asList(2.0f), player.rates);
        // Unlike the timer and source menus, the rate menu hides as GONE after a pick.
        assertEquals(View.GONE, rateMenu.getVisibility());

        View subtitleMenu = landscape.findViewById(R.id.player_subtitle_landscape);
        landscape.findViewById(R.id.player_panel_subtitle).performClick();
        assertEquals(View.VISIBLE, subtitleMenu.getVisibility());
        android.view.ViewGroup rows = subtitleMenu.findViewById(R.id.landscape_subtitle_layout);
        // The last row is the "no subtitles" row; its callback type is "none".
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals(Arrays.asList("none"), subtitleTypes);
    }

    @Test
    public void aTapClosesTheOpenMenuFirstAndTheLockHoldsTheGestures() throws Exception {
        PlayerPanelLayoutListLandscape landscape = (PlayerPanelLayoutListLandscape) panels[2];
        show(landscape);
        landscape.setCurrentVideo(PlayerMenusTest.video("l2"));
        View panelLayout = landscape.findViewById(R.id.player_panel_layout);

        landscape.findViewById(R.id.player_panel_source).performClick();
        View sourceMenu = landscape.findViewById(R.id.player_source_landscape);
        assertTrue(landscape.isShowMenu());
        // While a menu is open, the first tap is consumed (returns true): it closes the menu and
        // also hides the panel. The second tap returns false and shows the panel again.
        assertTrue(landscape.onSingleTapConfirmed());
        assertEquals(View.INVISIBLE, sourceMenu.getVisibility());
        assertEquals(View.INVISIBLE, panelLayout.getVisibility());
        assertFalse(landscape.onSingleTapConfirmed());
        assertEquals(View.VISIBLE, panelLayout.getVisibility());

        View lock = landscape.findViewById(R.id.player_panel_lock);
        // Locking hides the panel but keeps the lock button visible, so it can be tapped to
        // unlock.
        lock.performClick();
        assertTrue(FullScreenLock.isLock());
        assertEquals(View.INVISIBLE, panelLayout.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        // While locked, slides and double taps are swallowed and a tap shows only the lock.
        assertTrue(landscape.onProgressSlide(0.5f));
        assertTrue(landscape.onDoubleTapConfirmed());
        assertFalse(landscape.onSingleTapConfirmed());
        assertEquals(View.INVISIBLE, panelLayout.getVisibility());
        // Unlocking brings the panel back.
        lock.performClick();
        assertFalse(FullScreenLock.isLock());
        assertEquals(View.VISIBLE, panelLayout.getVisibility());
    }

    @Test
    public void portraitFlingUpMovesToTheNextVideoOnlyWhenThereIsOne() {
        PlayerPanelLayoutListPortrait portrait = (PlayerPanelLayoutListPortrait) panels[0];
        // Array so the callback reads the current value each time it is asked.
        final boolean[] hasNext = {false};
        final List<Integer> moves = new ArrayList<>();
        portrait.setPanelCallback(new IPlayerPanelCallback() {
            @Override
            public void onBack() {
            }

            @Override
            public void onShare(View view, com.dalvavex.newstart.video.datamanager.PlaylistItem video, String channel) {
            }

            @Override
            public boolean onHasNextVideo() {
                return hasNext[0];
            }

            @Override
            public boolean onHasPreVideo() {
                return false;
            }

            @Override
            public void onNextVideo(int direction) {
                moves.add(direction);
            }
        });
        // The fling is reported as handled even when there is no next video, but no move is
        // requested.
        assertTrue(portrait.onFlingYUp());
        assertTrue(moves.isEmpty());
        hasNext[0] = true;
        assertTrue(portrait.onFlingYUp());
        // With a next video, onNextVideo is called once with direction 1.
        assertEquals(Arrays.asList(1), moves);
    }
}
