/*
 * Holds one monthly quality-of-life assessment as six text sections and three ints: month, age and
 * sex. It does nothing beyond storing what the constructor or setters hand it and returning it
 * from the getters, with no range checks on month or age. Its layout matches EventQualityBean,
 * with month in place of week.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class EventQualityBeanMonth {
    /**
     * The six section texts share one declaration and stay null until assigned.
     */
    private String healthMeasure,bodyMeasurement,dietaryNutrition,activityStatus,emotionalState,expertAdvice;
    /**
     * No range is enforced on month; whatever int the caller passes is kept as is.
     */
    private int month;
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
    public int getMonth() {
        return month;
    }
    public void setMonth(int month) {
        this.month = month;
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
    /**
     * Leaves the texts null and month, age and sex at 0, for filling through the setters.
     */
    public EventQualityBeanMonth (){
        
    }
    /**
     * Takes the six texts first, then month, age and sex in that order; the three ints share a
     * type, so a misordered call still compiles.
     */
    public EventQualityBeanMonth(String healthMeasure, String bodyMeasurement, String dietaryNutrition,
            String activityStatus, String emotionalState, String expertAdvice, int month, int age, int sex) {
        this.healthMeasure = healthMeasure;
        this.bodyMeasurement = bodyMeasurement;
        this.dietaryNutrition = dietaryNutrition;
        this.activityStatus = activityStatus;
        this.emotionalState = emotionalState;
        this.expertAdvice = expertAdvice;
        this.month = month;
        this.age = age;
        this.sex = sex;
    }

}
