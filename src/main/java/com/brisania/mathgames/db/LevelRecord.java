/*
 * Holds one level/time row read by LevelDatabase.getLevels, with both values kept as strings.
 */
package com.brisania.mathgames.db;

public class LevelRecord {
    private String level;
    private String time;

    public LevelRecord() {
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
