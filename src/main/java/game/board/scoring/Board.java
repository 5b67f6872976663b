/*
 * Holds a fixed-size byte grid stored as grid[y][x], while every accessor takes x before y.
 * LineScorer reads the array directly through getGrid to score runs along rows and columns.
 * setCell truncates an int stone to a byte, setCellFlag stores 1 or 0, and toString shows only the
 * values 0 and 1 visibly.
 */
package game.board.scoring;

/**
 * A grid of byte cells, {@code columns} wide and {@code rows} high,
 * stored row by row as {@code grid[y][x]}.
 */
public final class Board {
    private final byte[][] grid;
    private final int columns;
    private final int rows;

    public Board(int columns, int rows) {
        grid = new byte[rows][columns];
        this.columns = columns;
        this.rows = rows;
    }

    public void fill(byte v) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                grid[y][x] = v;
            }
        }
    }

    public byte getCell(int x, int y) {
        return grid[y][x];
    }

    /**
     * Returns the backing array itself, so writes through it change the board.
     */
    public byte[][] getGrid() {
        return grid;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setCell(int x, int y, int stone) {
        grid[y][x] = (byte) stone;
    }

    public void setCellFlag(int x, int y, boolean f) {
        grid[y][x] = (byte) (f ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(columns * 2 * rows + 2);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                int stone = grid[y][x];
                switch (stone) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Any other value prints as two spaces, keeping each cell two characters wide
                    // so the columns stay aligned.
                    default:
                        result.append("  ");
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
