/*
 * Serializable holder for one configuration entry. It has a setting name with a value and a
 * separate valuePro, plus a value type, start and end dates, timestamps and a status. Only
 * setting, value and valuePro have public getters. The other fields can be set from outside but
 * are read only within the package or through toString.
 */
package com.valmetro.cardtalk.data.card;

import java.io.Serializable;

public class AppConfig implements Serializable {
    /**
     * Package-private ints default to 0 until their setters run. This class gives their values no
     * meaning.
     */
    int id,valueType,status;
    /**
     * These longs are stored exactly as passed; the class neither converts nor checks their units.
     */
    long dateCreated,dateUpdated,startDate,endDate;
    /**
     * Strings default to null. toString then prints them inside quotes, as value='null'.
     */
    String setting, value, valuePro,description;

    public String getSetting() {
        return setting;
    }

    public String getValue() {
        return value;
    }

    public String getValuePro() {
        return valuePro;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValuePro(String valuePro) {
        this.valuePro = valuePro;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    /**
     * The labels are lower-case and differ from the field names (valuepro, startdate), so log
     * searches must use these spellings.
     */
    @Override
    public String toString() {
        return "AppConfig{" +
                "id=" + id +
                ", setting='" + setting + '\'' +
                ", value='" + value + '\'' +
                ", valuepro='" + valuePro + '\'' +
                ", description='" + description + '\'' +
                ", valuetype=" + valueType +
                ", startdate=" + startDate +
                ", enddate=" + endDate +
                ", datecreated=" + dateCreated +
                ", dateupdated=" + dateUpdated +
                ", status=" + status +
                '}';
    }
}
