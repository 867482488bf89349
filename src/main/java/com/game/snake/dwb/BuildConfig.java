package com.game.snake.dwb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
