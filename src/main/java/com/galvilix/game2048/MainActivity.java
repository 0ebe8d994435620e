/*
 * Runs a 4x4 tile game on Android, with GameFunction holding the board and score while this
 * activity handles screen, input, storage and ads. onCreate sizes a square grid of sixteen
 * TextViews to the screen width, creates a game, and loads the saved board and best score. Each
 * swipe becomes one direction call on the game, and then the board is checked for a win or a loss.
 * If any tile moved, a new tile is added, the grid is redrawn and the board is saved. Dialogs for
 * win, loss, restart, style and help open from those checks, the Start button or the options menu,
 * and most of their buttons try to show an interstitial ad first.
 */
package com.galvilix.game2048;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity
{
    /**
     * Finger position from ACTION_DOWN, kept until the matching ACTION_UP to measure the swipe.
     */
    private float x1, y1;
    /**
     * Compared against raw MotionEvent coordinates, so this is 80 physical pixels and not
     * density-independent units.
     */
    private final int MIN_MOVE_DISTANCE = 80;
    /**
     * restart() replaces this object, so every method reads the game through this field and never
     * keeps a local copy.
     */
    GameFunction game = null;
    boolean rageGame = false;
    //Button and TextView
    private Button bDialogNew = null;
    private Button bStart = null;
    private TextView textScore = null;
    private TextView textBest = null;
    //Manage Tab number cell
    private TextView[][] textviewtab = new TextView[4][4];

    /**
     * Tile values matched by index in backgroundtile; caseColor[0] is 2 and caseColor[10] is 2048.
     */
    private int[] caseColor = {2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};

    /**
     * Static and created in addIntertitielPub, so that method must run before
     * showInterstitialIfLoaded is called; onCreate calls it first.
     */
    static InterstitialAd interstitialAd;
    /**
     * Shows the ad only once loading has finished and otherwise does nothing; it returns true
     * either way.
     */
    static boolean showInterstitialIfLoaded()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addBannierePub();
        // Must come before requestNewInterstitial, which calls loadAd on the object created here.
        addIntertitielPub();
        requestNewInterstitial();

        // difinie pixel
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        //Get margin define in dp
        float maMargeEnDpi = 16;
        // Removes a 16 dp margin on each side. With density 2.0 this is 2*16*2 = 64 px, so a 1080
        // px wide screen gives screenWidth 1016 and tileSize 1016/4 = 254.
        float maMargeEnPixels = (int) (2 * maMargeEnDpi * displayMetrics.density);
        int screenWidth = displayMetrics.widthPixels - (int) maMargeEnPixels;
        /*
         * Programmatically change the TableLayoutParams
         */
        TableLayout tableLayout = findViewById(R.id.table_layout);
        // Width and height both use screenWidth, which keeps the grid square.
        tableLayout.getLayoutParams().width = screenWidth;
        tableLayout.getLayoutParams().height = screenWidth;
        //Set size of each tile based on screen width
        int tileSize = screenWidth/4;

        //Change color tileView programmatically
        textviewtab[0][0] = findViewById(R.id.textView11);
        // Views are stored so that textviewtab[i][j] is the view with id textView(i+1)(j+1), which
        // lines up with the game's tableau[i][j] when afficherTab draws.
        textviewtab[0][1] = findViewById(R.id.textView12);
        textviewtab[0][2] = findViewById(R.id.textView13);
        textviewtab[0][3] = findViewById(R.id.textView14);

        textviewtab[1][0] = findViewById(R.id.textView21);
        textviewtab[1][1] = findViewById(R.id.textView22);
        textviewtab[1][2] = findViewById(R.id.textView23);
        textviewtab[1][3] = findViewById(R.id.textView24);

        textviewtab[2][0] = findViewById(R.id.textView31);
        textviewtab[2][1] = findViewById(R.id.textView32);
        textviewtab[2][2] = findViewById(R.id.textView33);
        textviewtab[2][3] = findViewById(R.id.textView34);

        textviewtab[3][0] = findViewById(R.id.textView41);
        textviewtab[3][1] = findViewById(R.id.textView42);
        textviewtab[3][2] = findViewById(R.id.textView43);
        textviewtab[3][3] = findViewById(R.id.textView44);

        Random random = new Random();

        for (int i = 0; i <= 3; i++)
        for (int j = 0; j <= 3; j++)
        {
            TextView tile = textviewtab[i][j];

            //Set custom sice height and width tile
            tile.setWidth(tileSize);
            tile.setHeight(tileSize);

            //set color background by action random => Alpha and RGB
            int a = 255;
            // These random backgrounds do not last, because afficherTab at the end of onCreate
            // sets every tile's background again from its value.
            int r = random.nextInt(256);
            int g = random.nextInt(256);
            int b = random.nextInt(256);
            int color = Color.argb(a, r, g, b);
            tile.setBackgroundColor(color);

            //Raise tile
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setElevation exists only from Lollipop (API 21) on, so older devices skip it.
                tile.setElevation(200);
            }

            //Forcer padding around tableLayout
            int xPadding = 15;
            int yPadding = 15;
            tableLayout.setPadding(xPadding, yPadding, xPadding, yPadding);
        }

        textScore = findViewById(R.id.textViewScore);
        textBest = findViewById(R.id.textViewBest);
        bStart = findViewById(R.id.buttonStart);
        bStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is attached only to bStart, so this check always passes.
                if ( v == bStart)
                {
                    dialogStart();
                }
            }
        });

        // Two random tiles are placed first because getGame uses the current board as the default
        // for each missing key. On a first launch these tiles are kept; a saved board replaces
        // them cell by cell.
        game = new GameFunction();
        game.ajouterCase();
        game.ajouterCase();

        // Score is not stored, so a resumed board starts at 0 points, and the best score comes
        // back from preferences.
        game.setBest(getSaveBest());
        game.setTableau(getGame());
        afficherTab();
    }

    /******************************************************************************
     *PUB Part ********************************************************************
     ******************************************************************************/

    public void addIntertitielPub()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();

        // Each time an interstitial closes, a new one is loaded so that the next
        // showInterstitialIfLoaded has an ad ready.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial()
    {
        // Loading runs asynchronously; isLoaded stays false until it completes.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void addBannierePub()
    {
        AdView mAdView = findViewById(R.id.adView);

        mAdView.loadAd(new AdRequest.Builder().build());
    }
    /******************************************************************************
     *END ========================================================================
     *PUB Part ********************************************************************
     ******************************************************************************/
    public void dialogG()
    {
        final Dialog dialogGagner = new Dialog(this);
        dialogGagner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGagner.setContentView(R.layout.dialog_gagner);
        // Touching outside does not close the dialog, so the button is the intended exit.
        dialogGagner.setCanceledOnTouchOutside(false);
        dialogGagner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogGagner.show();
        // bDialogNew is shared with dialogP. The equality check in the listener passes only while
        // the field still points to this dialog's button.
        bDialogNew = dialogGagner.findViewById(R.id.bddialogNew);
        bDialogNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (view == bDialogNew) {
                    showInterstitialIfLoaded();
                    dialogGagner.dismiss();
                    // restart() leaves the new board unsaved, so saveGame runs right after to
                    // overwrite the finished board in storage.
                    restart();
                    saveGame();
                    afficherTab();
                }
            }
        });
    }

    public void dialogP()
    {
        final Dialog dialogPerdu = new Dialog(this);
        dialogPerdu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPerdu.setContentView(R.layout.dialog_perdu);
        dialogPerdu.setCanceledOnTouchOutside(false);
        dialogPerdu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPerdu.show();
        bDialogNew = dialogPerdu.findViewById(R.id.bddialogNewPerdu);
        bDialogNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (view == bDialogNew)
                {
                    showInterstitialIfLoaded();
                    dialogPerdu.dismiss();
                    restart();
                    saveGame();
                    afficherTab();
                }
            }
        });
    }

    public void dialogStart()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Do you want to restart the game ?");

        // YES restarts and saves, and restart() redraws the grid itself; NO only offers the ad.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialIfLoaded();
                restart();
                saveGame();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialIfLoaded();
            }
        });
        builder.show();
    }

    public void dialogStyle()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Change Mode: Day or Night");

        // The chosen style changes views only and is not saved anywhere.
        builder.setPositiveButton("Night mode", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialIfLoaded();
                styleNight();
            }
        });
        builder.setNegativeButton("Day mode", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialIfLoaded();
                styleDay();
            }
        });
        builder.show();
    }

    public void dialogHelp()
    {
        final Dialog dialogHelp = new Dialog(this);
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelp.setContentView(R.layout.dialog_help);
        // Unlike the win and loss dialogs, this one closes on an outside touch.
        dialogHelp.setCanceledOnTouchOutside(true);
        dialogHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHelp.show();

    }

    /*****************************************************************************
     * Save Best score save and get
     *****************************************************************************/
    public void saveBest ()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        // meilleurBest also raises the game's in-memory best to the score when the score is
        // higher, so the value stored is max(score, best).
        editor.putInt("Best", game.meilleurBest());
        // commit writes synchronously, so the value is on disk before the next step.
        editor.commit();
    }

    public int getSaveBest()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns 0 when no best score has been stored yet.
        return sp.getInt("Best", 0);
    }
/*****************************************************************************
 * END --- Best score save and get
 *****************************************************************************/

/*****************************************************************************
 * Save game (tableau) and get to continue the game
 *****************************************************************************/
    protected void saveGame()
    {
        // The board goes into the "PREFS" file, not the default preferences that hold "Best". Keys
        // join the row and column digits, so row 2, column 3 is "tableau23".
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++) {
        editor.putInt("tableau" + i + j, game.getTableau()[i][j]);
        }
        editor.commit();
        }

    protected int[][] getGame()
    {
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
        int[][] tab = new int[4][4];
        for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++)
        {
            // The fallback reads the live game's board, so game must exist first. Any cell with no
            // saved key keeps its current value.
            tab[i][j] = settings.getInt("tableau" + i + j, game.getTableau()[i][j]);
        }
        return tab;
    }
    /*****************************************************************************
     * END --- Save game (tableau) and get to continue the game
     *****************************************************************************/

/*****************************************************************************
 * ON_TOUCH EVENT
 *****************************************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent)
    {
        // Only touch down and touch up are handled; move events and the rest are ignored.
        switch (touchEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                x1 = touchEvent.getX();
                y1 = touchEvent.getY();
                break;

            case MotionEvent.ACTION_UP:
                float x2 = touchEvent.getX();
                float y2 = touchEvent.getY();

                // Start minus end, so negative values mean the finger moved right or down. A press
                // at y=100 lifted at y=300 gives deltaY = -200, which is a downward swipe.
                float deltaX = x1 - x2;
                float deltaY = y1 - y2;
                boolean didMove = false;

                float deltaXAbs = Math.abs(deltaX);
                float deltaYAbs = Math.abs(deltaY);

                // A swipe counts when either axis reaches 80 px, and the larger axis picks the
                // direction. Because isVertical uses a strict >, a tie such as 90 by 90 counts as
                // horizontal.
                if ((deltaXAbs >= MIN_MOVE_DISTANCE) || (deltaYAbs >= MIN_MOVE_DISTANCE))
                {

                    boolean isVertical = deltaYAbs > deltaXAbs;

                    if (isVertical)
                    {
                        if (deltaY < 0) { didMove = game.down_addition();} //Swipe down
                        else { didMove = game.up_addition(); } //Swipe up
                    }
                    else
                    {
                        if (deltaX < 0) {  didMove = game.right_addition();} // Swipe right
                        else { didMove = game.left_addition(); } // Swipe left
                    }

                    // Win and loss are checked after the slide but before a new tile is added, and
                    // they are checked even when nothing moved.
                    gagnerPerduJeu();
                    // A swipe that moved nothing adds no tile and skips the redraw, since the
                    // board and score did not change.
                    if (didMove)
                    {
                        game.ajouterCase();
                        afficherTab();
                        saveGame();
                    }
                }
                break;
        }
        return false;
    }
/*****************************************************************************
 * END --- ON_TOUCH EVENT
 *****************************************************************************/

    //Send signal to WIN or LOOSE dialog class || dialogG OR dialogP
    public void gagnerPerduJeu()
    {
        // Saved before checking, so the stored best and board are current even if a dialog opens
        // next.
        saveBest();
        saveGame();
        // Win is tested first, so a full board holding 2048 shows the win dialog rather than the
        // loss one. While a 2048 tile stays on the board, each swipe opens the win dialog again.
        if(game.gagne() == 1)
        {
            dialogG();
            saveBest();
            saveGame();
        }

        else if (game.perdu() == 2)
        {
            dialogP();
            saveBest();
            saveGame();
        }
    }

    //Restart the game
    public void restart()
    {
        // A new GameFunction starts with score 0 and an empty board before its two tiles are
        // added. Best is reloaded because the new object starts at 0.
        game = new GameFunction();
        game.ajouterCase();
        game.ajouterCase();
        // Without this, afficherTab's meilleurBest would show the new score of 0 as the best.
        game.setBest(getSaveBest());
        afficherTab();
    }

    //Display tab in the grid
    public void afficherTab()
    {
        textScore.setText("SCORE" + "\n" + String.valueOf(game.getScore()));
        // colorNumbers(0) falls to its default, so both score labels are white.
        textScore.setTextColor(colorNumbers(0));

        // meilleurBest may raise the in-memory best here, so the BEST label never shows less than
        // the current score.
        textBest.setText("BEST" + "\n" + String.valueOf(game.meilleurBest()));
        textBest.setTextColor(colorNumbers(0));

        for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++)
        {
            // Empty cells show a space. Their value of 0 matches no entry in caseColor, so
            // backgroundtile gives them the default grid color.
            if(game.getTableau()[i][j] <= 0)
            {
                textviewtab[i][j].setText(" ");
                textviewtab[i][j].setBackgroundColor(backgroundtile(game.getTableau()[i][j]));
            }
            else
            {
                textviewtab[i][j].setText(String.valueOf(game.getTableau()[i][j]));
                textviewtab[i][j].setTextSize(26);
                textviewtab[i][j].setBackgroundColor(backgroundtile(game.getTableau()[i][j]));
                textviewtab[i][j].setTextColor(colorNumbers(game.getTableau()[i][j]));
            }
        }
    }

    //Tile background color
    public int backgroundtile(int i)
    {
        // Values not in caseColor, such as 0 or 4096, drop through to the final default color.
        if(i == caseColor[0]) return Color.parseColor("#eee4da");
        else if(i == caseColor[1]) return Color.parseColor("#ede0c8");
        else if(i == caseColor[2]) return Color.parseColor("#f2b179");
        else if(i == caseColor[3]) return Color.parseColor("#f59563");
        else if(i == caseColor[4]) return Color.parseColor("#f67c5f");
        else if(i == caseColor[5]) return Color.parseColor("#f65e3b");
        else if(i == caseColor[6]) return Color.parseColor("#edcf72");
        else if(i == caseColor[7]) return Color.parseColor("#edcc61");
        else if(i == caseColor[8]) return Color.parseColor("#edc850");
        else if(i == caseColor[9]) return Color.parseColor("#DFAF2C");
        else if(i == caseColor[10]) return Color.parseColor("#000000");
        else return Color.parseColor("#bbada0");
    }

    //Number Color
    public int colorNumbers(int i)
    {
        // Only 2 and 4 get dark digits; every other value, including the 0 used for the score
        // labels, is white.
        if(i == 2) return Color.parseColor("#84815B");
        else if (i == 4) return Color.parseColor("#C03000");
        else return Color.parseColor("#FFFFFF");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // Returns right away without calling super; the other cases break and reach super at
            // the end.
            case R.id.action_continue:
                return true;
            case R.id.action_mode:
                dialogStyle();
                break;
            case R.id.action_help:
                dialogHelp();
                break;
            case  R.id.action_rate:
                //Get URL
                final String APPSTORE = "https://play.google.com/store/apps/details?id=";
                //Method for rate
                try
                {
                    //With Google Play
                    Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse(APPSTORE+getPackageName()));
                    // Opens the store page built from the package name. startActivity throws
                    // ActivityNotFoundException when no app can handle ACTION_VIEW.
                    startActivity(intentRate);
                }
                catch (ActivityNotFoundException e)
                {
                    //Without Google Play
                    Toast toastRate = Toast.makeText(getApplicationContext(), "Page non accessible",Toast.LENGTH_LONG);
                    toastRate.show();
                    toastRate.setGravity(Gravity.CENTER, 0, 0);
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Day theme: dark texts on light background
    public void styleDay()
    {
        // Changes only the two title texts and the main background; tiles keep the colors set by
        // afficherTab.
        TextView text2048 = findViewById(R.id.textView1);
        TextView textTitle = findViewById(R.id.textViewTitle);
        String day2048Color  = "#776e65";
        String day2048 = "#000000";
        text2048.setTextColor(Color.parseColor(day2048Color));
        textTitle.setTextColor(Color.parseColor(day2048));

        LinearLayout layoutPrincipale = findViewById(R.id.layout_principal);
        layoutPrincipale.setBackgroundColor(Color.parseColor("#faf8ef"));
    }
    //Night theme: light texts on dark background
    public void styleNight()
    {
        // Same views as styleDay, with light text colors and a dark brown background.
        TextView text2048 = findViewById(R.id.textView1);
        TextView textTitle = findViewById(R.id.textViewTitle);
        String night2048Texte = "#FFE082";
        String night2048Numbers = "#ECEFF1";

        text2048.setTextColor(Color.parseColor(night2048Texte));
        textTitle.setTextColor(Color.parseColor(night2048Numbers));

        LinearLayout layoutPrincipale = findViewById(R.id.layout_principal);
        layoutPrincipale.setBackgroundColor(Color.parseColor("#3E2723"));
    }
}
