package com.galvilix.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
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
        // A merged tile merges again in the same swipe: 2+2 gives 4, which meets the other 4.
        assertMove(new int[][] {{4, 2, 2, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, GameFunction::right_addition,
                new int[][] {{0, 0, 0, 8}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 12);
        assertMove(new int[][] {{0, 2, 2, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, GameFunction::left_addition,
                new int[][] {{8, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 12);
        // A different tile stops the slide.
        assertMove(new int[][] {{2, 4, 0, 0}, {0, 0, 0, 0}, {2, 2, 0, 0}, {0, 0, 0, 0}}, GameFunction::up_addition,
                new int[][] {{4, 4, 0, 0}, {0, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 4);
        assertMove(new int[][] {{0, 0, 0, 8}, {0, 0, 0, 8}, {0, 0, 0, 0}, {0, 0, 0, 0}}, GameFunction::down_addition,
                new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 16}}, 16);
    }

    @Test
    public void moveThatChangesNothingReturnsFalse()
    {
        GameFunction topLeft = game(new int[][] {{2, 4, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        assertFalse(topLeft.left_addition());
        assertFalse(topLeft.up_addition());
        GameFunction bottomRight = game(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 4}, {0, 0, 4, 2}});
        assertFalse(bottomRight.right_addition());
        assertFalse(bottomRight.down_addition());
        assertArrayEquals(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 4}, {0, 0, 4, 2}}, bottomRight.getTableau());
        assertEquals(0, bottomRight.getScore());
    }

    @Test
    public void winOnlyOnA2048Tile()
    {
        assertEquals(0, game(new int[][] {{1024, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).gagne());
        assertEquals(1, game(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 2048}}).gagne());
    }

    @Test
    public void lossOnlyOnFullGridWithout2048()
    {
        assertEquals(2, game(new int[][] {{2, 2, 2, 2}, {2, 2, 2, 2}, {2, 2, 2, 2}, {2, 2, 2, 2}}).perdu());
        assertEquals(0, game(new int[][] {{4, 8, 4, 8}, {8, 4, 8, 4}, {4, 8, 0, 8}, {8, 4, 8, 4}}).perdu());
        int[][] full2048 = new int[4][4];
        for (int[] row : full2048) Arrays.fill(row, 2048);
        assertEquals(0, game(full2048).perdu());
    }

    @Test
    public void ajouterCaseFillsAnEmptyCellAndLeavesAFullGrid()
    {
        GameFunction game = game(new int[][] {{8, 8, 8, 8}, {8, 8, 8, 8}, {8, 8, 0, 8}, {8, 8, 8, 8}});
        game.ajouterCase();
        int added = game.getTableau()[2][2];
        assertTrue(added == 2 || added == 4);

        game.ajouterCase();
        assertEquals(added, game.getTableau()[2][2]);
        for (int[] row : game.getTableau())
            for (int value : row)
                assertTrue(value == 8 || value == added);
    }
}
