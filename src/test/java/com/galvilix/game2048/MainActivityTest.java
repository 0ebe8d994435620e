/*
 * Drives MainActivity as Robolectric builds it through setup(), with a fresh activity before each
 * test. Tests usually put a known grid in activity.game, then act through the screen: touch
 * events, button clicks, menu items and dialog buttons. They read back the views, the static
 * interstitialAd and two stores: the default preferences under "Best", and "PREFS" with one key
 * per cell, "tableau" + row + column.
 */
package com.galvilix.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job of shared/JOBS.md, through MainActivity as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * relaunchShowsTheSavedGrid replaces this with a second build that reads the same preferences.
     */
    private MainActivity activity;

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the raw text with its line break, so the labels compare as "SCORE\n0".
     */
    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the non-zero cells, so tests can see that a new game holds two tiles and that a move
     * adds exactly one.
     */
    private int tiles()
    {
        int count = 0;
        for (int[] row : activity.game.getTableau())
            for (int value : row)
                if (value != 0) count++;
        return count;
    }

    /**
     * Cloning each row gives a snapshot that does not depend on whatever array getTableau hands
     * back.
     */
    private int[][] copy(int[][] grid)
    {
        int[][] out = new int[4][];
        for (int i = 0; i < 4; i++) out[i] = grid[i].clone();
        return out;
    }

    /**
     * A down at (300,300) and an up offset by dx, dy. Positive dx is rightward, and positive dy is
     * downward in screen coordinates.
     */
    private void swipe(float dx, float dy)
    {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    private int savedBest()
    {
        // -1 as the default tells a missing key apart from a saved best of 0.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("Best", -1);
    }

    private int[][] savedGrid()
    {
        int[][] grid = new int[4][4];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                grid[i][j] = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("tableau" + i + j, -1);
        return grid;
    }

    private void answer(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickNewGame(int buttonId)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // The score is raised to 40 first, so the reset to 0 shows that the button really started
        // a new game.
        activity.game.setScore(40);
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.game.getScore());
        assertEquals(2, tiles());
        // The fresh board must already be written to "PREFS".
        assertArrayEquals(activity.game.getTableau(), savedGrid());
        // The interstitial was shown, closed and requested again.
        assertTrue(MainActivity.interstitialAd.isLoaded());
    }

    @Test
    public void startShowsSquareBoardWithTwoTilesAndAds()
    {
        assertEquals(2, tiles());
        assertEquals("SCORE\n0", text(R.id.textViewScore));
        assertEquals("BEST\n0", text(R.id.textViewBest));
        View board = activity.findViewById(R.id.table_layout);
        float density = activity.getResources().getDisplayMetrics().density;
        // The board is expected to be the screen width less 32dp in pixels, e.g. width 480 at
        // density 1 gives 448.
        int side = activity.getResources().getDisplayMetrics().widthPixels - (int) (32 * density);
        assertEquals(side, board.getLayoutParams().width);
        assertEquals(side, board.getLayoutParams().height);
        assertEquals("Ad", text(R.id.adView));
        assertTrue(MainActivity.interstitialAd.isLoaded());
    }

    @Test
    public void swipeMovesMergesAndAddsOneTile()
    {
        // {4,2,2,0} swiped right becomes {0,0,4,4} with score 4, then one new tile makes 3.
        activity.game.setTableau(new int[][] {{4, 2, 2, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(200, 0);
        assertEquals(4, activity.game.getTableau()[0][2]);
        assertEquals("4", text(R.id.textView14));
        assertEquals("SCORE\n4", text(R.id.textViewScore));
        assertEquals(3, tiles());

        // A short swipe, and one against the wall, change nothing.
        activity.game.setTableau(new int[][] {{0, 0, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // A 79-pixel swipe is too short to count. Up and right push a tile that already sits
        // against those walls, and no tile is added after a move that changes nothing.
        swipe(79, 79);
        swipe(0, -200);
        swipe(200, 0);
        assertEquals(1, tiles());
        assertEquals(2, activity.game.getTableau()[0][3]);
    }

    @Test
    public void bestIsSavedAfterSwipeAndReadBack()
    {
        // Swiping down merges 8+8 into 16, which becomes both the score and the saved best.
        activity.game.setTableau(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 8}, {0, 0, 0, 8}});
        swipe(0, 200);
        assertEquals(16, savedBest());
        assertEquals("BEST\n16", text(R.id.textViewBest));

        // restart resets the score and keeps the best.
        activity.restart();
        assertEquals("SCORE\n0", text(R.id.textViewScore));
        assertEquals("BEST\n16", text(R.id.textViewBest));
        // A lower score leaves the saved best as it is.
        activity.game.setTableau(new int[][] {{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // This merge scores only 4, below the saved 16.
        swipe(-200, 0);
        assertEquals(16, savedBest());
    }

    @Test
    public void relaunchShowsTheSavedGrid()
    {
        activity.game.setTableau(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 2, 2, 0}});
        // The bottom row merges into a 4 at [3][0], which textView41 shows after the relaunch. The
        // score is not restored, but the best of 4 is.
        swipe(-200, 0);
        int[][] saved = copy(activity.game.getTableau());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(saved, activity.game.getTableau());
        assertEquals("4", text(R.id.textView41));
        assertEquals("SCORE\n0", text(R.id.textViewScore));
        assertEquals("BEST\n4", text(R.id.textViewBest));
    }

    @Test
    public void tile2048OpensWinDialogWhoseButtonStartsNewGame()
    {
        activity.game.setTableau(new int[][] {{0, 0, 0, 2048}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // The 2048 tile is already against the right wall, so this swipe moves nothing. The win
        // dialog must still open.
        swipe(200, 0);
        clickNewGame(R.id.bddialogNew);
    }

    @Test
    public void fullGridOpensLoseDialogWhoseButtonStartsNewGame()
    {
        // A full grid where two tiles can still merge is not lost.
        activity.game.setTableau(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 8}, {4, 2, 4, 8}});
        // No row here has equal neighbours, so the swipe right moves nothing. The two 8s in column
        // 3 can still merge vertically, so no dialog opens.
        swipe(200, 0);
        assertNull(ShadowDialog.getLatestDialog());
        activity.game.setTableau(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}});
        swipe(200, 0);
        clickNewGame(R.id.bddialogNewPerdu);
    }

    @Test
    public void restartAsksAndOnlyYesStartsNewGame()
    {
        activity.game.setTableau(new int[][] {{2, 4, 8, 16}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // A known grid and score of 12 make it visible that answering No keeps both.
        activity.game.setScore(12);
        int[][] before = copy(activity.game.getTableau());

        activity.findViewById(R.id.buttonStart).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to restart the game ?", shadowOf(dialog).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(before, activity.game.getTableau());
        assertEquals(12, activity.game.getScore());

        activity.findViewById(R.id.buttonStart).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.game.getScore());
        assertEquals(2, tiles());
        // Answering Yes saves the fresh board to "PREFS" as well.
        assertArrayEquals(activity.game.getTableau(), savedGrid());
    }

    @Test
    public void modeMenuSwitchesNightAndDayColours()
    {
        shadowOf(activity).clickMenuItem(R.id.action_mode);
        // A positive answer gives the night colours and a negative one the day colours, checked on
        // a tile, the title and the main layout background.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.parseColor("#FFE082"), ((TextView) activity.findViewById(R.id.textView1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#ECEFF1"), ((TextView) activity.findViewById(R.id.textViewTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3E2723"), ((ColorDrawable) activity.findViewById(R.id.layout_principal).getBackground()).getColor());

        shadowOf(activity).clickMenuItem(R.id.action_mode);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.parseColor("#776e65"), ((TextView) activity.findViewById(R.id.textView1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), ((TextView) activity.findViewById(R.id.textViewTitle)).getCurrentTextColor());
        assertEquals(Color.parseColor("#faf8ef"), ((ColorDrawable) activity.findViewById(R.id.layout_principal).getBackground()).getColor());
    }

    @Test
    public void helpMenuOpensHelpThatClosesOnTouchOutside()
    {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Unlike the end-of-game dialogs, help closes on a touch outside.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void rateMenuOpensStorePageOrToasts()
    {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("?id=com.galvilix.game2048"));

        // With checkActivities(true), Robolectric throws when no activity handles the intent, so
        // the second click reaches the toast branch.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("Page non accessible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueMenuIsConsumedAndChangesNothing()
    {
        int[][] before = copy(activity.game.getTableau());
        // clickMenuItem returning true means the activity reports the item as handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_continue));
        assertArrayEquals(before, activity.game.getTableau());
    }
}
