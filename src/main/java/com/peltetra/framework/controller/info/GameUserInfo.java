package com.peltetra.framework.controller.info;

/**
 * The game's user, handed to the user plugins through setGameUserInfo.
 */
public class GameUserInfo {
}
