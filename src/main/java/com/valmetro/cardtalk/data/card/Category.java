/*
 * Serializable record for one card category: a name, sort order and type, the int fields
 * defaultCat, free and freePrintable, timestamps and a status. Every field has a public getter and
 * setter, and toString lists all of them.
 */
package com.valmetro.cardtalk.data.card;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the set of fields breaks the reading of Category
 * objects serialized earlier.
 */
public class Category implements Serializable {
    /**
     * Ints default to 0, so a Category whose setFree was never called returns 0 from getFree.
     */
    int id,sortOrder,type,defaultCat,free,freePrintable,status;
    long dateCreated,dateUpdated;
    /**
     * The name is null until setName runs. Nothing here ties it to the category name arrays in
     * AppConstants.
     */
    String name;

    public long getDateCreated() {
        return dateCreated;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public int getDefaultCat() {
        return defaultCat;
    }

    public int getFree() {
        return free;
    }

    public int getFreePrintable() {
        return freePrintable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setDefaultCat(int defaultCat) {
        this.defaultCat = defaultCat;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setFreePrintable(int freePrintable) {
        this.freePrintable = freePrintable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * The name is quoted, so a missing name prints as name='null'. The other labels are lower-case
     * versions of the field names.
     */
    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sortorder=" + sortOrder +
                ", type=" + type +
                ", defaultcat=" + defaultCat +
                ", free=" + free +
                ", freeprintable=" + freePrintable +
                ", datecreated=" + dateCreated +
                ", dateupdated=" + dateUpdated +
                ", status=" + status +
                '}';
    }
}
