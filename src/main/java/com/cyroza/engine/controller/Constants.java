package com.cyroza.engine.controller;

public class Constants {
    /**
     * Mutable at run time; off unless something sets it.
     */
    public static boolean DEBUG = false;
}
