/*
 * Stores one yearly quality-of-life assessment: six free-text sections plus year, age and sex as
 * ints. It has the same layout as EventQualityBean and EventQualityBeanMonth but is keyed by year.
 * Values pass through unchanged, and no method parses, validates or derives anything, so any
 * meaning of the numbers rests with the code that builds and reads the bean.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class EventQualityBeanYear {
    /**
     * These six Strings default to null when the no-arg constructor is used.
     */
    private String healthMeasure,bodyMeasurement,dietaryNutrition,activityStatus,emotionalState,expertAdvice;
    /**
     * Kept as a plain int with no range check.
     */
    private int year;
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
    public int getYear() {
        return year;
    }
    public String getHealthMeasure() {
        return healthMeasure;
    }
    public void setHealthMeasure(String healthMeasure) {
        this.healthMeasure = healthMeasure;
    }
    /**
     * setYear sits apart from getYear among the text accessors; both touch only the year field.
     */
    public void setYear(int year) {
        this.year = year;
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
    /**
     * Gives a bean with null texts and zero year, age and sex, to be filled by the setters.
     */
    public EventQualityBeanYear(){
        
    }
    /**
     * The order is texts first, then year, age and sex; all three are ints, so misplaced arguments
     * are not caught at compile time.
     */
    public EventQualityBeanYear(String healthMeasure, String bodyMeasurement, String dietaryNutrition,
            String activityStatus, String emotionalState, String expertAdvice, int year, int age, int sex) {
        this.healthMeasure = healthMeasure;
        this.bodyMeasurement = bodyMeasurement;
        this.dietaryNutrition = dietaryNutrition;
        this.activityStatus = activityStatus;
        this.emotionalState = emotionalState;
        this.expertAdvice = expertAdvice;
        this.year = year;
        this.age = age;
        this.sex = sex;
    }

}
