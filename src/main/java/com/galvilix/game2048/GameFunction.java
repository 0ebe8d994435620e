package com.galvilix.game2048;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game state for a 4x4 grid. A cell holding 0 is empty, and any other value is a tile. The score
 * grows by the value of every tile made by a merge.
 */
public class GameFunction
{
    private static final int nb_lignes = 4;
    private static final int nb_colonnes = 4;
    private int score = 0;
    private int best = 0; // saved
    private final int maxScore; //the maxScore to WIN the game
    private int[][] tableau; // the tab (saved TOO)

    /**
     * A new game has an empty grid and score 0. Callers place the first tiles with ajouterCase.
     */
    public GameFunction()
    {
        this.maxScore = 2048;
        tableau = new int[nb_lignes][nb_colonnes];
        setScore(0);
    }
    // Getter and Setter*******************************************************
    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public int getBest()
    {
        return best;
    }

    public void setBest(int best)
    {
        this.best = best;
    }

    /**
     * Returns the live array, so writes by a caller change the game state.
     */
    public int[][] getTableau() {return tableau;}

    public void setTableau(int[][] tableau)
    {
        // Keeps the array passed in, not a copy.
        this.tableau = tableau;
    }

    // END Getter and Setter*******************************************************

    /**
     * add 2 or 4 randomly in the tab
     * First, detect at which line there is (at lest one) cell empty.
     * Second, select the cell randomly, if is empty the add 2 or 4.
     * ArrayList: Manage colonne and line of the case selected randomly
     */

    public void ajouterCase()
    {
        ArrayList<Integer> ligneVide = new ArrayList<Integer>();
        //collect the lines having at least one empty cell
        for(int i = 0; i < nb_lignes; i++)
        {
            for(int j = 0; j < nb_colonnes; j++)
            {
                if(tableau[i][j] == 0)
                {
                    ligneVide.add(i);
                    break;
                }
            }
        }

        // On a full grid nothing is added.
        if (!ligneVide.isEmpty())
        {
            // Each row with a free cell is equally likely, then each free cell within it. If one
            // row has one free cell and another has three, the lone cell is picked half the time
            // and each of the three one time in six.
            int ligneSelectionne = ligneVide.get(new Random().nextInt(ligneVide.size()));
            ArrayList<Integer> colonneVide = new ArrayList<Integer>();
            // collect the empty colonnes of the line selected before
            for(int j = 0; j < nb_colonnes; j++)
            {
                if (tableau[ligneSelectionne][j] == 0)
                {
                    colonneVide.add(j);
                }
            }

            if (!colonneVide.isEmpty()) {
                int colonneSelectionne = colonneVide.get(new Random().nextInt(colonneVide.size()));
                tableau[ligneSelectionne][colonneSelectionne] = generateNumber();
            }
        }
    }

    /**
     * Generate 2 or 4 randomly
     */
    public int generateNumber()
    {
        // nextInt(10) gives 0 to 9 and only 5 yields a 4, so a new tile is 4 one time in ten and 2
        // otherwise.
        int chance = new Random().nextInt(10);
        if (chance == 5)
        {
            return 4;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Raises best to the score when the score is higher, then returns it. Reading the best this
     * way can change it.
     */
    public int meilleurBest()
    {
        if (score > best) {
            best = score;
        }

        return best;
    }

    /**
     * Check and show if player WIN the game
     */
    public int gagne()
    {
        for (int i = 0; i < nb_lignes; i++)
        {
            for (int j = 0; j < nb_colonnes; j++)
            {
                // Only a tile exactly equal to maxScore counts. Returns 1 for a win and 0
                // otherwise.
                if (tableau[i][j] == maxScore)
                {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * check and show if player LOOSE the game
     * Listing all empty cell of grid
     */
    public int perdu()
    {
        // Only whether any zero exists matters here. The stored values are all 0.
        ArrayList<Integer> caseVide = new ArrayList<Integer>();

        //First check if there is an empty case
        for(int i = 0; i < nb_lignes; i++)
        {
            for(int j = 0; j < nb_colonnes; j++)
            {
                if(tableau[i][j] == 0)
                {
                    caseVide.add(tableau[i][j]);
                }
            }
        }
        //No case empty in grid, check the grid full
        if (caseVide.isEmpty())
        {
            // Two equal neighbours can still merge, so the game goes on.
            for(int i = 0; i < nb_lignes; i++)
            {
                for(int j = 0; j < nb_colonnes; j++)
                {
                    if ((i + 1 < nb_lignes && tableau[i][j] == tableau[i + 1][j])
                            || (j + 1 < nb_colonnes && tableau[i][j] == tableau[i][j + 1]))
                    {
                        return 0;
                    }
                }
            }
            // Returns 2 only when no cell is zero, no neighbours are equal and some tile differs
            // from maxScore. Otherwise it returns 0.
            for(int i = 0; i < nb_lignes; i++)
            {
                for(int j = 0; j < nb_colonnes; j++) {
                    if (tableau[i][j] != maxScore)
                    {
                        //grid full, no merge left, a tile other than maxScore: game lost
                        return 2;
                    }
                }
            }
        }
        return 0;

    }

    /**
     * Move the tile to the RIGHT direction
     */
    public boolean right_addition()
    {
        boolean didMove = false;
        boolean[][] fusion = new boolean[nb_lignes][nb_colonnes]; // cells made by a merge
        // Columns are scanned from 2 down to 0, so tiles nearer the right edge settle first and
        // column 3 is never a source. A merged tile does not merge again in the same swipe:
        // [4,2,2,0] ends as [0,0,4,4] and adds 4 to the score.
        for(int i = 0; i <= 3; i++)
        {
            for(int j = 2; j >= 0; j--)
            {
                if(tableau[i][j] != 0)
                {
                    int endPositionJ = j;

                    // The end position moves over empty cells and over a tile equal to the moving
                    // one that no merge made. It stops at any other tile.
                    for(int z = j + 1; z <= 3; z++)
                    {
                        if(tableau[i][z] == 0) //if the corresponding case is nul
                        {
                            endPositionJ = z;
                        }
                        else if (tableau[i][z] == tableau[i][j] && !fusion[i][z])
                        {
                            endPositionJ = z;
                        }
                        else
                        {
                            //Stop move, case is not null
                            break;
                        }
                    }

                    if(endPositionJ != j)
                    {
                        if(tableau[i][endPositionJ] == 0)
                        {
                            tableau[i][endPositionJ] = tableau[i][j];
                        }

                        else
                        {
                            // A merge doubles the value and adds the new value to the score, e.g.
                            // two 8s give 16 and add 16.
                            tableau[i][endPositionJ] = tableau[i][j] * 2;
                            score += tableau[i][endPositionJ];
                            fusion[i][endPositionJ] = true;
                        }

                        tableau[i][j] = 0;
                        didMove = true;
                    }
                }
            }
        }

        // True only if at least one tile changed cell. The caller adds a new tile only in that
        // case.
        return didMove;
    }

    /**
     * Move the tile to the LEFT direction
     */
    public boolean left_addition()
    {
        boolean didMove = false;
        boolean[][] fusion = new boolean[nb_lignes][nb_colonnes]; // cells made by a merge
        // Mirror of right_addition: columns 1 to 3 are scanned left to right, so the left edge
        // settles first and column 0 never moves.
        for(int i = 0; i <= 3; i++)
        {
            for(int j = 1; j <= 3; j++)
            {
                if(tableau[i][j] != 0)
                {
                    int endPositionJ = j;

                    for(int z = j - 1; z >= 0; z--)
                    {
                        if(tableau[i][z] == 0) //if the corresponding case is nul
                        {
                            endPositionJ = z;
                        }
                        else if(tableau[i][z] == tableau[i][j] && !fusion[i][z])
                        {
                            endPositionJ = z;
                        }
                        else
                        {
                            //Stop move, case is not null
                            break;
                        }
                    }

                    if(endPositionJ != j)
                    {
                        if(tableau[i][endPositionJ] == 0)
                        {
                            tableau[i][endPositionJ] = tableau[i][j];
                        }

                        else
                        {
                            tableau[i][endPositionJ] = tableau[i][j] * 2;
                            score += tableau[i][endPositionJ];
                            fusion[i][endPositionJ] = true;
                        }

                        tableau[i][j] = 0;
                        didMove = true;
                    }
                }
            }
        }

        return didMove;
    }

    /**
     * Move the tile to the UP direction
     */
    public boolean up_addition()
    {
        boolean didMove = false;
        boolean[][] fusion = new boolean[nb_lignes][nb_colonnes]; // cells made by a merge
        // Rows 1 to 3 are scanned top-down, so tiles near the top settle first and row 0 never
        // moves.
        for(int i = 1; i <= 3; i++)
        {
            for (int j = 0; j <= 3; j++)
            {
                if(tableau[i][j] != 0)
                {
                    int endPositionI = i;

                    for(int z = i - 1; z >= 0; z--)
                    {
                        if(tableau[z][j] == 0) //if the corresponding case is nul
                        {
                            endPositionI = z;
                        }
                        else if(tableau[z][j] == tableau[i][j] && !fusion[z][j])
                        {
                            endPositionI = z;
                        }
                        else
                        {
                            //Stop move, case is not null
                            break;
                        }
                    }
                    if(endPositionI != i)
                    {
                        if(tableau[endPositionI][j] == 0)
                        {
                            tableau[endPositionI][j] = tableau[i][j];
                        }

                        else
                        {
                            tableau[endPositionI][j] = tableau[i][j] * 2;
                            score += tableau[endPositionI][j];
                            fusion[endPositionI][j] = true;
                        }

                        tableau[i][j] = 0;
                        didMove = true;
                    }
                }
            }
        }

        return didMove;
    }

    /**
     * Move the tile to the DOWN direction
     */
    public boolean down_addition()
    {
        boolean didMove = false;
        boolean[][] fusion = new boolean[nb_lignes][nb_colonnes]; // cells made by a merge
        // Rows 2 down to 0 are scanned, so tiles near the bottom settle first and row 3 never
        // moves.
        for(int i = 2; i >= 0; i--)
        {
            for(int j = 0; j <= 3; j++)
            {
                if(tableau[i][j] !=0)
                {
                    int endPositionI = i;

                    for(int z = i + 1; z <= 3; z++)
                    {
                        if(tableau[z][j] == 0) //if the corresponding case is nul
                        {
                            endPositionI = z;
                        }
                        else if(tableau[z][j] == tableau[i][j] && !fusion[z][j])
                        {
                            endPositionI = z;
                        }
                        else
                        {
                            //Stop move, case is not null
                            break;
                        }
                    }

                    if(endPositionI != i)
                    {
                        if(tableau[endPositionI][j] == 0)
                        {
                            tableau[endPositionI][j] = tableau[i][j];
                        }

                        else
                        {
                            tableau[endPositionI][j] = tableau[i][j] * 2;
                            score += tableau[endPositionI][j];
                            fusion[endPositionI][j] = true;
                        }

                        tableau[i][j] = 0;
                        didMove = true;
                    }
                }
            }
        }

        return didMove;
    }

}
