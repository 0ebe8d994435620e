/*
 * Checks the board rules of GameFunction on hand-built 4x4 grids indexed [row][column], row 0 at
 * the top. Each test builds a game through game(), which puts the given grid in place with
 * setTableau. It then calls a move, gagne, perdu or ajouterCase and checks the returned value, the
 * grid or the score. assertMove bundles the case of a move that must report a change: the move has
 * to return true, and both the whole grid and the score must match exactly.
 */
package com.galvilix.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.Test;

/**
 * The rules of the board that the jobs rest on.
 */
public class GameFunctionTest
{
    private static GameFunction game(int[][] tableau)
    {
        GameFunction game = new GameFunction();
        game.setTableau(tableau);
        return game;
    }

    /**
     * The move is an unbound method reference such as GameFunction::right_addition, so
     * move.test(game) runs that move on game. Its boolean result is taken as "the board changed".
     * The score is compared as a total, so these checks rely on a fresh GameFunction starting at
     * 0.
     */
    private static void assertMove(int[][] from, Predicate<GameFunction> move, int[][] to, int score)
    {
        GameFunction game = game(from);
        assertTrue(move.test(game));
        assertArrayEquals(to, game.getTableau());
        assertEquals(score, game.getScore());
    }

    @Test
    public void movesSlideAndMergeInEachDirection()
    {
        // A merged tile does not merge again in the same swipe: 2+2 gives 4, which stays beside the
        // other 4, and a tile does not slide over a merged one to reach an equal tile behind it.
        assertMove(new int[][] {{4, 2, 2, 0}, {4, 2, 2, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}}, GameFunction::right_addition,
                new int[][] {{0, 0, 4, 4}, {0, 4, 4, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 8);
        // Row {0,2,2,4} swiped left: 2+2 makes 4 in column 0 and the old 4 slides into column 1
        // beside it without merging, so the score is 4.
        assertMove(new int[][] {{0, 2, 2, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, GameFunction::left_addition,
                new int[][] {{4, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 4);
        // A different tile stops the slide.
        assertMove(new int[][] {{2, 4, 2, 0}, {0, 0, 2, 0}, {2, 2, 4, 0}, {0, 0, 0, 0}}, GameFunction::up_addition,
                new int[][] {{4, 4, 4, 0}, {0, 2, 4, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 8);
        // Column 3 gives 8+8=16 at the bottom, and column 0 gives 2+2=4 at the bottom with the old
        // 4 above it, so the score is 16+4=20.
        assertMove(new int[][] {{0, 0, 0, 8}, {4, 0, 0, 8}, {2, 0, 0, 0}, {2, 0, 0, 0}}, GameFunction::down_addition,
                new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {4, 0, 0, 0}, {4, 0, 0, 16}}, 20);
    }

    @Test
    public void moveThatChangesNothingReturnsFalse()
    {
        // The tiles already touch the left and top walls and no equal tiles are neighbours, so
        // neither left nor up can change anything.
        GameFunction topLeft = game(new int[][] {{2, 4, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        assertFalse(topLeft.left_addition());
        assertFalse(topLeft.up_addition());
        GameFunction bottomRight = game(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 4}, {0, 0, 4, 2}});
        assertFalse(bottomRight.right_addition());
        assertFalse(bottomRight.down_addition());
        // A move that returns false must also leave the grid and the score untouched.
        assertArrayEquals(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 4}, {0, 0, 4, 2}}, bottomRight.getTableau());
        assertEquals(0, bottomRight.getScore());
    }

    @Test
    public void winOnlyOnA2048Tile()
    {
        // gagne reports 0 below 2048 and 1 once a 2048 tile is on the board.
        assertEquals(0, game(new int[][] {{1024, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).gagne());
        assertEquals(1, game(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 2048}}).gagne());
    }

    @Test
    public void lossOnlyOnFullGridWithoutMerge()
    {
        // A checkerboard has no empty cell and no equal neighbours, and perdu reports it with 2.
        assertEquals(2, game(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}}).perdu());
        // Two equal neighbours, side by side or one above the other, can still merge.
        assertEquals(0, game(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 8, 8}}).perdu());
        assertEquals(0, game(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 8}, {4, 2, 4, 8}}).perdu());
        // No two neighbours are equal here, but the 0 in row 2 alone keeps the game going.
        assertEquals(0, game(new int[][] {{4, 8, 4, 8}, {8, 4, 8, 4}, {4, 8, 0, 8}, {8, 4, 8, 4}}).perdu());
    }

    @Test
    public void ajouterCaseFillsAnEmptyCellAndLeavesAFullGrid()
    {
        // [2][2] is the only empty cell, so the new tile can only land there.
        GameFunction game = game(new int[][] {{8, 8, 8, 8}, {8, 8, 8, 8}, {8, 8, 0, 8}, {8, 8, 8, 8}});
        game.ajouterCase();
        int added = game.getTableau()[2][2];
        assertTrue(added == 2 || added == 4);

        // On a full grid, ajouterCase must change nothing.
        game.ajouterCase();
        assertEquals(added, game.getTableau()[2][2]);
        for (int[] row : game.getTableau())
            for (int value : row)
                assertTrue(value == 8 || value == added);
    }
}
