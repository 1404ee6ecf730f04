/*
 * Static logging helpers. Only the error and fatal methods produce output, and each writes to
 * standard error.
 */
package org.mirirel.util;

/**
 * Class for client debugging
 *
 */
public class Debug{


    public static int ERROR_REPORTING = 0;
    public static int WARNING_REPORTING = 1;
    public static int NOTHING_REPORTING = 2;

    public static void info(String s, Object info) {
    }

    public static void debug(String s, Object info) {
    }

    public static void debug(String message) {
    }


    /**
     * Puts the info object on its own line after an "info:" prefix, so error("x", 5) prints "x"
     * and then "info:5".
     */
    public static void error(String s, Object info) {
        System.err.println(s + "\ninfo:" + info);
    }

    public static void info(String message) {
    }

    public static void error(String message) {
         System.err.println(message);

    }
    public static void fatal(String message) {
        System.err.println(message);

    }
    public static void fatal(String message,Object info) {
        System.err.println(message);
    }

}
