/*
 * Carries one weekly quality-of-life assessment: six text sections (health measures, body
 * measurement, diet, activity, emotion, expert advice) plus the week number and the person's age
 * and sex as ints. It only stores values, with no validation; they go in through the full
 * constructor or the setters and come back unchanged from the getters. EventQualityBeanMonth and
 * EventQualityBeanYear share the same shape, with month or year in place of week.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class EventQualityBean {
    /**
     * All six text sections are declared together and stay null until set.
     */
    private String healthMeasure,bodyMeasurement,dietaryNutrition,activityStatus,emotionalState,expertAdvice;
    private int week;
    private int age;
    private int sex;
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public String getHealthMeasure() {
        return healthMeasure;
    }
    public void setHealthMeasure(String healthMeasure) {
        this.healthMeasure = healthMeasure;
    }
    public String getBodyMeasurement() {
        return bodyMeasurement;
    }
    public void setBodyMeasurement(String bodyMeasurement) {
        this.bodyMeasurement = bodyMeasurement;
    }
    public String getDietaryNutrition() {
        return dietaryNutrition;
    }
    public void setDietaryNutrition(String dietaryNutrition) {
        this.dietaryNutrition = dietaryNutrition;
    }
    public String getActivityStatus() {
        return activityStatus;
    }
    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }
    public String getEmotionalState() {
        return emotionalState;
    }
    public void setEmotionalState(String emotionalState) {
        this.emotionalState = emotionalState;
    }
    public String getExpertAdvice() {
        return expertAdvice;
    }
    public void setExpertAdvice(String expertAdvice) {
        this.expertAdvice = expertAdvice;
    }
    public int getWeek() {
        return week;
    }
    public void setWeek(int week) {
        this.week = week;
    }
    /**
     * The no-arg constructor leaves every String null and week, age and sex at 0, so the setters
     * must fill them before use.
     */
    public EventQualityBean(){
        
    }
    /**
     * Argument order is the six texts, then week, age and sex; all three trailing ints are
     * unchecked, so a call that swaps them still compiles.
     */
    public EventQualityBean(String healthMeasure, String bodyMeasurement, String dietaryNutrition, String activityStatus,
            String emotionalState, String expertAdvice, int week, int age, int sex) {
        this.healthMeasure = healthMeasure;
        this.bodyMeasurement = bodyMeasurement;
        this.dietaryNutrition = dietaryNutrition;
        this.activityStatus = activityStatus;
        this.emotionalState = emotionalState;
        this.expertAdvice = expertAdvice;
        this.week = week;
        this.age = age;
        this.sex = sex;
    }

}
