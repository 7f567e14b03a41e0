package com.cyroza.utils;

/**
 * Marks classes whose members are read by reflection and must keep their names.
 */
public interface PTNotProguard {
}
