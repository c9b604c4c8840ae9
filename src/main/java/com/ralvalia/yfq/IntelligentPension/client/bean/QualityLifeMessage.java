/*
 * Represents one quality-of-life report for a user account: the report kind, a date string, six
 * text sections and the person's age and sex. The EventQualityBean family carries a numeric week,
 * month or year; this class instead marks its period with reportType plus a free-form date, so one
 * class covers weekly, monthly, yearly and manual reports. It has no no-arg constructor, so every
 * instance is built with all eleven values and can be changed later through the setters.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class QualityLifeMessage {
    private String userAccountId; 
    /**
     * Only stored; nothing here checks that reportType is one of the listed codes or that date
     * matches it.
     */
    private int reportType;//1为周相关；2为月相关；3为年相关；4手动评估
    private String date;//时间
    private String heathMeasure;//健康指标
    private String bodyMeasurement;//健康测量
    private String dietaryNutrition;//饮食营养
    private String activityStatus;//活动状况
    private String emotionalState;//情绪状态
    private String expertAdvice;//专家建议
    private int  age;//年龄
    private int sex;//性别
    /**
     * Parameters run account id, reportType and date, then the six section texts, then age and
     * sex. The nine Strings are easy to misorder because the compiler cannot tell them apart.
     */
    public QualityLifeMessage(String userAccountId, int reportType, String date, String heathMeasure,
            String bodyMeasurement, String dietaryNutrition, String activityStatus, String emotionalState,
            String expertAdvice, int age, int sex) {
        this.userAccountId = userAccountId;
        this.reportType = reportType;
        this.date = date;
        this.heathMeasure = heathMeasure;
        this.bodyMeasurement = bodyMeasurement;
        this.dietaryNutrition = dietaryNutrition;
        this.activityStatus = activityStatus;
        this.emotionalState = emotionalState;
        this.expertAdvice = expertAdvice;
        this.age = age;
        this.sex = sex;
    }
    public String getUserAccountId() {
        return userAccountId;
    }
    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }
    public int getReportType() {
        return reportType;
    }
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * The accessors keep the heathMeasure spelling of the field.
     */
    public String getHeathMeasure() {
        return heathMeasure;
    }
    public void setHeathMeasure(String heathMeasure) {
        this.heathMeasure = heathMeasure;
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
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    

}
