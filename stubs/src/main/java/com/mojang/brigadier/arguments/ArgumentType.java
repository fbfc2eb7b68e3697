// Stand-in for Brigadier's ArgumentType: turns the typed text of an argument into its value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads from a StringReader; here it gets one word as a String.
     */
    T parse(String input) throws CommandSyntaxException;

    /** True when the argument takes every remaining word. */
    default boolean greedy() {
        return false;
    }
}
