/*
 * Holds one saved history record, kept as strings except for the int goal. The ten-argument
 * constructor fills every field except the distance unit and the date model, which are attached
 * afterwards through their setters. Once built, only the goal, distance unit and date model can be
 * changed; the other values stay as the constructor set them.
 */
package com.garviren.easypedometer.gettersetters;

public class HistoryGetterSetters {
    private String _id;
    private String _date;
    private String _steps;
    private String _speed;
    private String _distance;
    private String _time_in_motion;
    private String _calories;
    private String _graphValues;
    private String _mapValues;
    private int goal;
    private String _distanceUnit;
    private DateModel _dateModel;

    public HistoryGetterSetters() {}

    /**
     * Distance comes before speed in this parameter list, unlike the field order, so callers must
     * pass arguments in exactly this order; time_in_motions is stored in _time_in_motion.
     */
    public HistoryGetterSetters(String id, String date, String steps, String distance, String speed, String
            time_in_motions, String calories, String graphValues, String mapValues, int goal) {

        this._id = id;
        this._date = date;
        this._steps = steps;
        this._distance = distance;
        this._time_in_motion = time_in_motions;
        this._calories = calories;
        this._graphValues = graphValues;
        this._mapValues = mapValues;
        this._speed = speed;
        this.goal = goal;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setDateModel(DateModel dateModel) {
        _dateModel = dateModel;
    }

    /**
     * Returns null until setDateModel is called, because neither constructor sets it.
     */
    public DateModel getDateModel() {
        return _dateModel;
    }

    public String getId() {
        return _id;
    }

    public String getDate() {
        return _date;
    }

    public String getSteps() {
        return _steps;
    }

    public String getDistance() {
        return _distance;
    }

    public String getTimeInMotions() {
        return _time_in_motion;
    }

    public String getCalories() {
        return _calories;
    }

    public String getGraphValues() {
        return _graphValues;
    }

    public String getMapValues() {
        return _mapValues;
    }

    public String getSpeed() {
        return _speed;
    }

    /**
     * Returns null until setDistanceUnit is called, because neither constructor sets it.
     */
    public String getDistanceUnit() {
        return _distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        _distanceUnit = distanceUnit;
    }
}
