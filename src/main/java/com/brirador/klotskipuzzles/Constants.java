/*
 * Holds one shared integer constant, MAX_LEVELS, set to 19.
 */
package com.brirador.klotskipuzzles;

public class Constants {
    public static final int MAX_LEVELS = 19;
}
