/*
 * Carries one day's goal and distance as floats, plus a day label, for graphing. All three are set
 * in the constructor and can each be replaced through a setter.
 */
package com.garviren.easypedometer.gettersetters;

public class HistoryGraphModel {

    private float goal;
    private float dist;
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public HistoryGraphModel(float goal, float dist, String day) {
        super();
        this.goal = goal;
        this.dist = dist;
        this.day = day;
    }

    public float getDist() {
        return dist;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }

    public float getGoal() {
        return goal;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }
}
