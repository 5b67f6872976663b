package game.board.scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineScorerTest {

    @Test
    public void scoresRunsOfFiveAndLongerAlongRowsAndColumns() {
        Board board = new Board(7, 7);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                board.setCell(x, y, (x + y) % 2);
            }
        }
        assertEquals(0, LineScorer.scoreBoard(board));

        for (int x = 0; x < 5; x++) {
            board.setCell(x, 1, 1); // a row run of five: 3
        }
        for (int y = 0; y < 7; y++) {
            board.setCell(6, y, 2); // a column run of seven: 3 + 2
        }
        assertEquals(8, LineScorer.scoreBoard(board));
    }

    @Test
    public void runsDoNotCarryAcrossTheEndOfALine() {
        Board board = new Board(3, 4);
        board.fill((byte) 1);
        // rows of three never reach five; the columns of four don't either
        assertEquals(0, LineScorer.scoreBoard(board));
    }
}
