/*
 * Serializable row that links one card id to one category id. It also carries its own id, a sort
 * order, timestamps and a status. Every field has a public getter and setter, and toString lists
 * them all under lower-case labels.
 */
package com.valmetro.cardtalk.data.card;

import java.io.Serializable;

public class CardCategory implements Serializable {
    /**
     * cardId and categoryId default to 0 until set. Nothing here checks that they match a real
     * Card or Category id.
     */
    int id, cardId, categoryId,sortOrder,status;
    /**
     * These longs are stored exactly as passed, and no setter checks them.
     */
    long dateCreated,dateUpdated;
    public int getCardId() {
        return cardId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(long dateUpdated){
        this.dateUpdated= dateUpdated;
    }

    public  void setId(int id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status){
        this.status= status;
    }

    /**
     * The labels are lower-case (cardid, categoryid), so they do not match the Java field names.
     */
    @Override
    public String toString() {
        return "CardCategory{" +
                "id=" + id +
                ", cardid=" + cardId +
                ", categoryid=" + categoryId +
                ", sortorder=" + sortOrder +
                ", datecreated=" + dateCreated +
                ", dateupdated=" + dateUpdated +
                ", status=" + status +
                '}';
    }
}
