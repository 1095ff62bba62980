/*
 * Holds the six parts of a moment as ints, set once in the constructor and only read afterwards;
 * MainActivity compares year, month and day to find today's history row.
 */
package com.garviren.easypedometer.gettersetters;

/**
 * A date and time split into its parts. The month is 0-based, as in Calendar (January = 0).
 */
public class DateModel {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int seconds;

    /**
     * Values are stored as given, with no range check.
     */
    public DateModel(int year, int month, int day, int hour, int minute, int seconds) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSeconds() {
        return seconds;
    }
}
