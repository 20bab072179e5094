/*
 * Global static counters for a run: kills, combos, damage taken and BPM. count combines them into
 * a total, and restart zeroes them.
 */
package com.peltara.slashem.Utils;

public class ScoreCounter {
    private static int mobsKilled = 0; //killscount
    private static int comboMoves = 0; // combos scored
    private static int damageTaken = 0; //damage taken
    private static int speed = 0; //BPM
    private static boolean highScore = false;
    private static int damageCoefficient = 3;
    private static int comboCoefficient = 4;
    private static int totalScore = 0;

    public static void killMob() {
        mobsKilled++;
    }

    public static void killCombo() {
        comboMoves++;
    }

    public static void takeDamage() {
        damageTaken++;
    }

    public static void setSpeed(int bpm) {
        speed = bpm;
    }

    public static int getMobsKilled() {
        return mobsKilled;
    }

    public static int getComboMoves() {
        // Returns the weighted value, not the raw combo count.
        return comboMoves * comboCoefficient;
    }

    public static int getDamageTaken() {
        return damageTaken * damageCoefficient;
    }

    public static int getSpeed() {
        return speed;
    }

    /**
     * Returns the value from the last count call, reporting a negative total as 0.
     */
    public static int getTotalScore() {
        return totalScore > 0 ? totalScore : 0;
    }

    public static int getDamageCoefficient() {
        return damageCoefficient;
    }

    public static int getComboCoefficient() {
        return comboCoefficient;
    }

    /**
     * Weights combos by 4 and damage by 3, then multiplies by BPM. For example, 10 kills, 2 combos
     * and 3 hits give 10 + 8 - 9 = 9, and 9 times 120 BPM is 1080.
     */
    public static void count() {
        totalScore = mobsKilled + (comboMoves * comboCoefficient) - (damageTaken * damageCoefficient);
        totalScore *= speed;
    }

    public static void restart() {
        mobsKilled = 0;
        totalScore = 0;
        comboMoves = 0;
        damageTaken = 0;
        speed = 0;
    }
}
