package com.brisania.mathgames.db;

/**
 * Holds one row read by LevelDatabase.getLevels.
 */
public class LevelRecord {

    public LevelRecord() {
    }

    public void setTime(String time) {
    }

    public void setLevel(String level) {
    }
}
