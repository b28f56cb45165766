/*
 * Each test starts a game through the real menu with a chosen mode, sound and music, then moves
 * the paused clock on in 16 ms frames while tapping the sky, touching balloons and pressing dialog
 * buttons. The controller and game fields hold the current game screen, players collects every
 * MediaPlayer created, and scored hands the points counted by popAllUntilResult back to its
 * caller. Checks read the HUD text, the latest dialog, the shared SoundPool's recorded playbacks
 * and the resources drawables came from. A round begins with ready, and the loop helpers run until
 * the latest dialog is no longer the ready one.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prirabex.cadcom.com.tr.prirabex.ActGameMain;
import prirabex.cadcom.com.tr.prirabex.ActMainMenu;
import prirabex.cadcom.com.tr.prirabex.R;

/**
 * The game as a player meets it: the menu opens the game, which is driven by taps and
 * touches on the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Indexed by mode, so modeButtons[mode] is the menu button that starts mode 0, 1 or 2.
     */
    private static final int[] modeButtons = {R.id.btnMode0, R.id.btnMode1, R.id.btnMode2};

    /**
     * Filled by the create listener in host, in creation order; music() reads its last entry, and
     * it stays empty until the game first makes a player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<ActGameMain> controller;
    private ActGameMain game;

    @Before
    public void host() {
        // the host's part: frames follow the clock, and media to play (longer than any round)
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // soundPool is static in BalloonPlayer and outlives each activity, so without clearing,
        // played() would also count earlier tests' sounds; it is still null before the first
        // BalloonPlayer is built.
        if (BalloonPlayer.soundPool != null)
            shadowOf(BalloonPlayer.soundPool).clearPlayed();
    }

    /** Runs the clock on, a frame at a time: a longer idleFor stops at a traversal waiting for its frame. */
    private static void idle(long ms) {
        // Worked example: idle(40) runs idleFor three times, for 16, 16 and then 8 ms; the loop
        // ends once ms reaches 0 or below.
        for (long frame = 16; ms > 0; ms -= frame)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, ms)));
    }

    private static ActMainMenu menu(Intent intent) {
        // setup() runs the menu through create, start and resume. A null intent carries no extras,
        // so both toggles start checked.
        return Robolectric.buildActivity(ActMainMenu.class, intent).setup().get();
    }

    /** Through the menu: sets sound and music, picks the mode, and opens the game it starts. */
    private void play(int mode, boolean sound, boolean music) {
        ActMainMenu menu = menu(null);
        ((ToggleButton) menu.findViewById(R.id.tglSound)).setChecked(sound);
        ((ToggleButton) menu.findViewById(R.id.tglMusic)).setChecked(music);
        // The click only records the started intent on the menu's shadow; the next line takes that
        // intent, with its mode, sound and music extras, to build the game.
        menu.findViewById(modeButtons[mode]).performClick();
        controller = Robolectric.buildActivity(ActGameMain.class, shadowOf(menu).getNextStartedActivity()).setup();
        game = controller.get();
        // A second of frames lets the game screen lay out and put up its ready dialog before the
        // caller reads or taps anything.
        idle(1000);
    }

    private void ready() {
        // Until this tap the game has created no MediaPlayer; the round and its music begin from
        // it.
        dialog().findViewById(R.id.textReady).performClick();
    }

    private static Dialog dialog() {
        // The most recently created dialog. The tests compare it by identity to see when a result
        // or failed dialog has replaced the ready one.
        return ShadowDialog.getLatestDialog();
    }

    private void back() {
        // A full press, down then up, through the activity's own key dispatch, as the hardware
        // back key would deliver it.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private FrameLayout playArea() {
        return game.findViewById(R.id.rlGameScreen);
    }

    /**
     * Balloons are the play area's RelativeLayout children in child order; other children, such as
     * the cloud, are skipped. The newest balloon is therefore last, which tapAndPop relies on.
     */
    private List<RelativeLayout> balloons() {
        List<RelativeLayout> balloons = new ArrayList<>();
        for (int i = 0; i < playArea().getChildCount(); i++)
            if (playArea().getChildAt(i) instanceof RelativeLayout)
                balloons.add((RelativeLayout) playArea().getChildAt(i));
        return balloons;
    }

    private static void pop(View balloon) {
        // A single ACTION_DOWN at (1, 1) is all the tests send to pop a balloon; no ACTION_UP
        // follows.
        balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Mode 0: taps the sky until the balloon it adds has the tag, and pops that one. */
    private void tapAndPop(String tag) {
        RelativeLayout balloon;
        do {
            playArea().performClick();
            List<RelativeLayout> balloons = balloons();
            // In mode 0 each sky tap adds a balloon as the last RelativeLayout child, so the
            // newest is read from the end. A balloon with another tag, say a gift while a blob is
            // wanted, is left flying and the loop taps again.
            balloon = balloons.get(balloons.size() - 1);
        } while (!balloon.getTag().equals(tag));
        pop(balloon);
    }

    private static int played(int sound) {
        // Counts playbacks of a raw resource id such as R.raw.blob, not the pool's own sound id,
        // and only from this test, since host cleared the record.
        return shadowOf(BalloonPlayer.soundPool).getResourcePlaybacks(sound).size();
    }

    private MediaPlayer music() {
        // The newest MediaPlayer; it throws if none exists yet, so it is only called after ready.
        return players.get(players.size() - 1);
    }

    private static int shownFrom(Drawable drawable) {
        // The resource id a drawable was created from, which is how icons such as heart, clock,
        // logos and stars are told apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static boolean starOn(Dialog dialog, int star) {
        // A star counts as lit when its image came from the platform's big star-on drawable.
        return shownFrom(((ImageView) dialog.findViewById(star)).getDrawable()) == android.R.drawable.btn_star_big_on;
    }

    /**
     * Set by popAllUntilResult to the points its own pops should earn: 100 for each gift and 10
     * for each other balloon that is not a bomb.
     */
    private int scored;

    /**
     * Pops every balloon as it comes, bombs aside, until the level's result; returns how many
     * balloons there were.
     */
    private int popAllUntilResult() {
        Dialog ready = dialog();
        // An identity set, so each balloon view is popped and counted once however many passes see
        // it in the list.
        Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        scored = 0;
        // The loop stops when a new dialog, the level's result, has replaced the ready one.
        while (dialog() == ready) {
            for (RelativeLayout balloon : balloons()) {
                String tag = balloon.getTag().toString();
                if (seen.add(balloon) && !tag.equals("balloon_bomb")) {
                    scored += tag.equals("balloon_gift") ? 100 : 10;
                    pop(balloon);
                }
            }
            // 100 ms between passes lets new balloons appear; each one is popped in the first pass
            // that finds it.
            idle(100);
        }
        // Every balloon seen is counted, bombs included, so this is the level's full balloon
        // count: 60 for level 1 of mode 1 and 63 for level 2.
        return seen.size();
    }

    @Test
    public void menuOpensEachModeWithItsSettingsAndShowsTheSettingsItIsGiven() {
        // Only sound is switched off, so every started intent must carry sound false and music
        // true along with its mode, and the menu must finish.
        for (int mode = 0; mode < 3; mode++) {
            ActMainMenu menu = menu(null);
            ((ToggleButton) menu.findViewById(R.id.tglSound)).setChecked(false);
            menu.findViewById(modeButtons[mode]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(ActGameMain.class.getName(), intent.getComponent().getClassName());
            assertEquals(mode, intent.getIntExtra("mode", -1));
            assertFalse(intent.getBooleanExtra("sound", true));
            assertTrue(intent.getBooleanExtra("music", false));
            assertTrue(menu.isFinishing());
        }
        // The menu opened with sound true and music false, as the game sends when going home, must
        // show exactly those values on its toggles.
        ActMainMenu back = menu(new Intent().putExtra("sound", true).putExtra("music", false));
        assertTrue(((ToggleButton) back.findViewById(R.id.tglSound)).isChecked());
        assertFalse(((ToggleButton) back.findViewById(R.id.tglMusic)).isChecked());
    }

    @Test
    public void gameScreenShowsItsHudAndStartsWhenReadyIsTapped() {
        // Mode 1 counts rights: the HUD value starts at 3 over a heart, where mode 0 shows 90 over
        // a clock.
        play(1, true, true);
        assertEquals("1", text(R.id.txtLevelValue));
        assertEquals("3", text(R.id.txtValue));
        assertEquals(R.mipmap.heart, shownFrom(game.findViewById(R.id.llRights).getBackground()));
        TextView banner = game.findViewById(R.id.txtLevel);
        assertEquals("fonts/levelfont.ttf", shadowOf(banner.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.textReady));
        // While the ready dialog waits, no MediaPlayer has been created.
        assertTrue(players.isEmpty());

        ready();
        assertFalse(dialog().isShowing());
        assertTrue(music().isPlaying());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("LEVEL 1", banner.getText().toString());
        // Two seconds after ready, exactly one balloon has been spawned.
        idle(2000);
        assertEquals(1, balloons().size());
        assertEquals(2, playArea().getChildCount()); // and a cloud
    }

    @Test
    public void balloonsRiseFromTheBottomEveryOneAndAHalfSecondsAndTheBackgroundCycles() {
        play(0, false, false);
        ready();
        idle(2000);
        RelativeLayout first = balloons().get(0);
        // The first balloon starts with its top at the play area's height, just below the bottom
        // edge, to within 1 px.
        assertEquals(playArea().getHeight(), first.getY(), 1);
        idle(6100);
        // 8.1 s after ready, spawns at, for example, 2, 3.5, 5, 6.5 and 8 s make five balloons,
        // counting the first even if it has already left.
        assertEquals(5, balloons().size() + (first.getParent() == null ? 1 : 0));
        idle(2500);
        // By 10.6 s the first has left the tree, its top more than 90 % of its height above the
        // play area.
        assertTrue(first.getParent() == null);
        assertTrue(first.getY() < -first.getHeight() * 0.9);

        // one cross-fade every 20 s through the four backgrounds and back to the first
        Drawable background = ((ImageView) game.findViewById(R.id.imgGameBackground)).getDrawable();
        // The drawable is bounded to a 4 by 4 bitmap, and its centre pixel is compared with the
        // solid colour expected at each step.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 4, 4);
        // Five expected colours, the last the same as the first: after four 20 s waits the cycle
        // is back where it began.
        int[] colours = {0xff87ceeb, 0xff4682b4, 0xffffa07a, 0xff191970, 0xff87ceeb};
        for (int step = 0; step < 5; step++) {
            background.draw(new Canvas(bitmap));
            assertEquals(colours[step], bitmap.getPixel(2, 2));
            idle(20000);
        }
    }

    @Test
    public void poppingScoresPlaysItsSoundAndShowsParticles() {
        play(0, true, false);
        ready();
        tapAndPop("blob");
        // A blob scores 10 and plays the blob sound once.
        idle(400);
        assertEquals("10", text(R.id.txtPointValue));
        assertEquals(1, played(R.raw.blob));

        ViewGroup content = game.findViewById(android.R.id.content);
        int contentViews = content.getChildCount();
        // A gift adds 100, so 10 + 100 gives 110. Its pop animates the points panel and adds one
        // view to the content root, which is gone again 650 ms after the pop.
        tapAndPop("balloon_gift");
        assertNotNull(game.findViewById(R.id.llPoints).getAnimation());
        assertEquals(contentViews + 1, content.getChildCount());
        idle(200);
        assertEquals("110", text(R.id.txtPointValue));
        assertEquals(1, played(R.raw.gift));
        idle(450);
        assertEquals(contentViews, content.getChildCount());

        // A bomb takes 100 away, so 110 - 100 leaves 10; it also starts an animation on the play
        // area and plays the bomb sound once.
        tapAndPop("balloon_bomb");
        assertNotNull(playArea().getAnimation());
        idle(200);
        assertEquals("10", text(R.id.txtPointValue));
        assertEquals(1, played(R.raw.bomb));
    }

    @Test
    public void withSoundOffPoppingIsSilent() {
        play(0, false, false);
        ready();
        tapAndPop("blob");
        tapAndPop("balloon_bomb");
        idle(200);
        // With sound off the score still changes, blob +10 then bomb -100 giving -90, so the score
        // can go below zero, yet neither sound is played.
        assertEquals("-90", text(R.id.txtPointValue));
        assertEquals(0, played(R.raw.blob) + played(R.raw.bomb));
    }

    @Test
    public void trainingSaysTheLetterOrNumberPopped() {
        play(2, true, false);
        ready();
        int said = 0;
        while (said < 3) {
            idle(1500);
            for (RelativeLayout balloon : balloons()) {
                String tag = balloon.getTag().toString();
                // Gift and bomb balloons, whose tags start with balloon_, say nothing; every other
                // tag names a raw resource, looked up the way BalloonPlayer does.
                if (tag.startsWith("balloon_"))
                    continue;
                int sound = game.getResources().getIdentifier(tag, "raw", game.getPackageName());
                int before = played(sound);
                pop(balloon);
                // Each pop must add exactly one playback of that tag's sound.
                assertEquals(before + 1, played(sound));
                said++;
            }
        }
    }

    @Test
    public void ninetySecondsCountDownToTheResult() {
        play(0, false, false);
        assertEquals("90", text(R.id.txtValue));
        assertEquals(R.mipmap.clock, shownFrom(game.findViewById(R.id.llRights).getBackground()));
        Dialog ready = dialog();
        ready();
        idle(1000);
        // One second after ready the count shows 89.
        assertEquals("89", text(R.id.txtValue));
        idle(89000);
        assertEquals("0", text(R.id.txtValue));
        // At 90 s after ready the count reads 0; the result dialog arrives between 93.9 and 94 s,
        // about 4 s after the count ends, with the success logo.
        idle(3900);
        assertTrue(dialog() == ready);
        idle(100);
        assertTrue(dialog().isShowing());
        assertEquals(R.mipmap.success, shownFrom(((ImageView) dialog().findViewById(R.id.imgLogo)).getDrawable()));
        // a restart drops the spawn still pending from the round: the first balloon comes after 2 s
        dialog().findViewById(R.id.btnRestart).performClick();
        idle(1900);
        assertTrue(balloons().isEmpty());
    }

    /** Lets balloons get away; checks each non-bomb one costs a right, down to 0 and the failed dialog. */
    private void loseAllRights() {
        Dialog ready = dialog();
        // The tag is stored when a balloon is first seen, so it can still be checked after the
        // view has left the tree.
        Map<View, String> flying = new IdentityHashMap<>();
        int lost = 0;
        while (dialog() == ready) {
            idle(100);
            // Nothing is popped here, so a balloon whose parent is now null has escaped; unless it
            // was a bomb, it costs one right.
            for (View balloon : new ArrayList<>(flying.keySet()))
                if (balloon.getParent() == null && !flying.remove(balloon).equals("balloon_bomb"))
                    lost++;
            for (RelativeLayout balloon : balloons())
                flying.put(balloon, balloon.getTag().toString());
            // Every 100 ms the HUD must equal 3 minus the rights lost, floored at 0: after two
            // escapes and one escaped bomb it reads 1.
            assertEquals(String.valueOf(Math.max(0, 3 - lost)), text(R.id.txtValue));
        }
        assertEquals("0", text(R.id.txtValue));
    }

    @Test
    public void escapedBalloonsCostRightsUntilTheFailedDialog() {
        play(1, true, false);
        ready();
        loseAllRights();
        // Three lost rights play the catched sound three times; the failure plays failed once.
        assertEquals(3, played(R.raw.catched));
        assertEquals(1, played(R.raw.failed));
        assertEquals(R.mipmap.youfailed, shownFrom(((ImageView) dialog().findViewById(R.id.imgLogo)).getDrawable()));
        // On the failed dialog the next button shows the video icon.
        assertEquals(R.mipmap.video, shownFrom(((ImageView) dialog().findViewById(R.id.btnNext)).getDrawable()));
        // balloons still flying get away without taking the rights below 0
        idle(9000);
        assertEquals("0", text(R.id.txtValue));
        assertTrue(balloons().isEmpty());
        // a restart counts the rights back up without the sound of a lost right
        dialog().findViewById(R.id.btnRestart).performClick();
        idle(1000);
        assertEquals("3", text(R.id.txtValue));
        assertEquals(3, played(R.raw.catched));
        // nor do the last round's balloons, cleared away by a restart, take rights in the new one
        loseAllRights();
        dialog().findViewById(R.id.btnRestart).performClick();
        idle(6900);
        assertEquals("3", text(R.id.txtValue));
    }

    @Test
    public void theVideoOnTheFailedDialogGivesThreeRightsAndPlayGoesOn() {
        play(1, false, true);
        ready();
        loseAllRights();
        Dialog failed = dialog();
        // Balloons still flying when the round failed, kept so that new spawns can be told apart
        // later.
        List<RelativeLayout> flying = balloons();
        // With a network present, next on the failed dialog closes it, gives back three rights and
        // restarts the music within 100 ms.
        failed.findViewById(R.id.btnNext).performClick();
        idle(100);
        assertFalse(failed.isShowing());
        assertEquals("3", text(R.id.txtValue));
        assertTrue(music().isPlaying());
        idle(3000);
        assertFalse(balloons().isEmpty());
        // one balloon every 1.5 s, even with a spawn still pending from before the failure
        idle(1300);
        List<RelativeLayout> spawned = balloons();
        spawned.removeAll(flying);
        // Only balloons absent from flying count: 4.4 s after the click there must be exactly
        // three.
        assertEquals(3, spawned.size());
    }

    @Test
    public void withNoNetworkNoVideoIsAskedForUntilTheVideoButtonAsks() {
        // With no active network, InternetConnection.checkConnection returns false for the rest of
        // this test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        play(1, false, false);
        ready();
        loseAllRights();
        // The first tap on next leaves the rights at 0; only the second tap gives back three.
        dialog().findViewById(R.id.btnNext).performClick();
        idle(100);
        assertEquals("0", text(R.id.txtValue));
        dialog().findViewById(R.id.btnNext).performClick();
        idle(100);
        assertEquals("3", text(R.id.txtValue));
    }

    @Test
    public void resultDialogShowsStarsAndScoresAndGoesHomeRestartsOrGoesOn() {
        play(1, false, true);
        ready();
        // Level 1 of mode 1 has 60 balloons, and popping every one that is not a bomb earns all
        // three stars.
        assertEquals(60, popAllUntilResult());
        Dialog result = dialog();
        assertTrue(starOn(result, R.id.imgStar1) && starOn(result, R.id.imgStar2) && starOn(result, R.id.imgStar3));
        int points = scored;
        assertEquals(text(R.id.txtPointValue), ((TextView) result.findViewById(R.id.txtYourScore)).getText().toString());
        // The best score shown is the one from before this round: 0 here, and after level 2 it is
        // level 1's points, not level 2's.
        assertEquals("0", ((TextView) result.findViewById(R.id.txtBestScore)).getText().toString());

        // Next moves on to level 2, in both the HUD and the banner.
        result.findViewById(R.id.btnNext).performClick();
        assertEquals("2", text(R.id.txtLevelValue));
        assertEquals("LEVEL 2", text(R.id.txtLevel));
        assertEquals(63, popAllUntilResult());
        result = dialog();
        assertEquals(String.valueOf(points), ((TextView) result.findViewById(R.id.txtBestScore)).getText().toString());

        // Restart keeps level 2 but resets the points to 0; 2.1 s later the new round's first
        // balloon is up.
        result.findViewById(R.id.btnRestart).performClick();
        idle(2100);
        assertEquals("2", text(R.id.txtLevelValue));
        assertEquals("0", text(R.id.txtPointValue));
        assertEquals(1, balloons().size());

        while (!dialog().isShowing())
            idle(100);
        // Home starts the menu and finishes the game; that menu, opened with the intent, shows the
        // settings play was given, sound off and music on.
        dialog().findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(ActMainMenu.class.getName(), home.getComponent().getClassName());
        assertTrue(game.isFinishing());
        ActMainMenu menu = menu(home);
        assertFalse(((ToggleButton) menu.findViewById(R.id.tglSound)).isChecked());
        assertTrue(((ToggleButton) menu.findViewById(R.id.tglMusic)).isChecked());
    }

    @Test
    public void starsNeedMoreThanTheirShareOfPoppedBalloons() {
        play(0, false, false);
        Dialog ready = dialog();
        ready();
        // Eighteen sky taps before any popping; in mode 0 each adds a balloon, raising the round's
        // total to the 80 checked below.
        for (int i = 0; i < 18; i++)
            playArea().performClick();
        Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        while (dialog() == ready) {
            // After each add, a balloon is popped when the running count leaves a remainder of 0
            // to 8 on division by 20, which is counts 1 to 8 and 20 in each block. That pops nine
            // of every twenty, 36 of 80.
            for (RelativeLayout balloon : balloons())
                if (seen.add(balloon) && seen.size() % 20 < 9)
                    pop(balloon);
            idle(100);
        }
        // 36 of 80 is 45 %: more than 30, not more than 45
        assertEquals(80, seen.size());
        assertTrue(starOn(dialog(), R.id.imgStar1));
        assertFalse(starOn(dialog(), R.id.imgStar2) || starOn(dialog(), R.id.imgStar3));
    }

    /** Flight times, from the first frame a balloon is seen to the first it is gone. */
    private List<Long> flightTimes() {
        Map<View, Long> started = new IdentityHashMap<>();
        List<Long> times = new ArrayList<>();
        // Four flights are collected. Each start and end is seen to within one 16 ms frame, which
        // the callers' 40 ms margins allow for.
        while (times.size() < 4) {
            idle(16);
            // A balloon gone from the tree ends its flight; the first frame that listed it began
            // it.
            for (View balloon : new ArrayList<>(started.keySet()))
                if (balloon.getParent() == null)
                    times.add(SystemClock.uptimeMillis() - started.remove(balloon));
            for (RelativeLayout balloon : balloons())
                if (!started.containsKey(balloon))
                    started.put(balloon, SystemClock.uptimeMillis());
        }
        return times;
    }

    @Test
    public void balloonsFlyThreePercentFasterEachLevel() {
        play(0, false, false);
        ready();
        // At level 1 a flight takes 5000 to 8500 ms.
        for (long time : flightTimes())
            assertTrue(time + " ms", time >= 5000 - 40 && time <= 8500 + 40);

        // The game reads its starting level from the default shared preferences under gameLevel,
        // so the next play starts at level 11.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("gameLevel", 11).commit();
        play(0, false, false);
        ready();
        // 3500 to 5950 ms is 70 % of level 1's range: ten levels at 3 % of the base each, 1 - 0.03
        // × 10 = 0.7.
        for (long time : flightTimes())
            assertTrue(time + " ms", time >= 3500 - 40 && time <= 5950 + 40);

        // from level 34 on, they fly no faster
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("gameLevel", 35).commit();
        play(0, false, false);
        ready();
        // Level 35 gives 50 to 85 ms, 1 % of level 1's times, which level 34 already reaches: 1 -
        // 0.03 × 33 = 0.01.
        for (long time : flightTimes())
            assertTrue(time + " ms", time >= 50 - 40 && time <= 85 + 40);
    }

    @Test
    public void anInterstitialAfterAResultPausesTheMusicUntilItCloses() {
        play(1, false, true);
        ready();
        View banner = game.findViewById(R.id.adBottom);
        // The bottom banner's lower edge is at its parent's full height, so it sits at the very
        // bottom of the screen.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
        // Failed rounds repeat until one brings an interstitial; after 30 results without one, the
        // test fails.
        for (int round = 0; ; round++) {
            assertTrue("no interstitial after 30 results", round < 30);
            loseAllRights();
            // the interstitial may come 1.4 s after the dialog, seen within 100 ms of its showing
            idle(1290);
            // runOneTask steps a single queued task at a time, so the loop stops at the first task
            // after which the music is paused, rather than idling past a short pause.
            long end = SystemClock.uptimeMillis() + 130;
            while (SystemClock.uptimeMillis() < end && music().isPlaying())
                shadowOf(Looper.getMainLooper()).runOneTask();
            // Paused music marks the interstitial; one more 16 ms frame must find it playing
            // again.
            if (!music().isPlaying()) {
                idle(16);
                assertTrue(music().isPlaying());
                return;
            }
            // No interstitial this round: restart and let the next round begin.
            dialog().findViewById(R.id.btnRestart).performClick();
            idle(600);
        }
    }

    @Test
    public void bestScoreAndLevelAreSavedWhenTheScreenStopsAndReadByTheNextGame() {
        play(1, false, false);
        ready();
        popAllUntilResult();
        int points = scored;
        dialog().findViewById(R.id.btnNext).performClick();
        // Back finishes the game, and pausing and stopping the controller is when level and best
        // score must be saved, since the next game starts at level 2.
        back();
        controller.pause().stop();

        play(1, false, false);
        assertEquals("2", text(R.id.txtLevelValue));
        ready();
        loseAllRights();
        // The best score on the next result is the points from the saved round.
        assertEquals(String.valueOf(points), ((TextView) dialog().findViewById(R.id.txtBestScore)).getText().toString());
    }

    @Test
    public void backGoesToTheMenuAndStoppingSilencesTheGame() {
        play(0, true, true);
        // Back pressed on the ready dialog itself also goes to the menu and finishes the game.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActMainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        play(0, true, true);
        ready();
        idle(100);
        assertTrue(music().isPlaying());
        back();
        Intent menu = shadowOf(game).getNextStartedActivity();
        assertEquals(ActMainMenu.class.getName(), menu.getComponent().getClassName());
        // The menu intent carries sound and music as the game had them, both on here.
        assertTrue(menu.getBooleanExtra("sound", false) && menu.getBooleanExtra("music", false));
        assertTrue(game.isFinishing());
        // Pausing and stopping the screen pauses the music.
        controller.pause().stop();
        assertFalse(music().isPlaying());
        // once the screen is gone, its timers stop with it
        controller.destroy();
        idle(10000);
        assertTrue(balloons().isEmpty());
    }
}
