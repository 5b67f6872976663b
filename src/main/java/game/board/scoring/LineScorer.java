package game.board.scoring;

/**
 * Scores runs of equal cells along every row and every column:
 * a run reaching five cells adds 3, and each further cell of that
 * run adds 1 more.
 */
final class LineScorer {
	static int scoreBoard(Board b) {
		return scoreLines(b, true) + scoreLines(b, false);
	}
	
	private static int scoreLines(Board b, boolean horizontal) {
		final int outLen = horizontal ? b.getRows() : b.getColumns(),
				inLen = horizontal ? b.getColumns() : b.getRows();
		final byte[][] grid = b.getGrid();
		byte lastChar = -1;
		int series = 0, total = 0;
		for (int i = 0; i < outLen; i++) {
			series = 0;
			for (int j = 0; j < inLen; j++) {
				// What we mean by direction switching here is; alternate
				// between iterating columns and rows.
				byte current = horizontal ? grid[i][j] : grid[j][i];
				if (current == lastChar) {
					if (++series == 5) {
						// Special case with a value of 3
						total += 3;
					} else if (series > 5) {
						// Add one to the total for each new stone in the row
						total += 1;
					}
				} else {
					lastChar = current;
					series = 1;
				}
			}
		}
		return total;
	}
}
