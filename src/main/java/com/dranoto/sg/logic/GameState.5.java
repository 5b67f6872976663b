package com.dranoto.sg.logic;

public class GameState {

    public boolean dirty = false;
    public int count = 0;

    public static void init() {
    }

    /** Throws the given throwable without the compiler requiring it to be declared. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The erased cast is never checked, so checked exceptions propagate unwrapped.
        throw (T) thrown;
    }

}
