/*
 * Serializable record for one card: a title, image and thumbnail names with their paths, audio,
 * source codes, a type, sort order, category, generic param fields, timestamps and status. Most
 * fields have both a public getter and a setter. categoryId has only a setter, so outside the
 * package it can be written but not read back.
 */
package com.valmetro.cardtalk.data.card;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field makes Card objects serialized before the change fail to deserialize.
 */
public class Card implements Serializable {
    /**
     * Package-private ints default to 0, so a card that never had setNewCard called returns 0 from
     * getNewCard.
     */
    int id,type,appVersion,sortOrder,newCard,param1,param2, status;
    /**
     * The timestamps are plain longs. Nothing here fills them in automatically.
     */
    long dateCreated,dateUpdated;
    /**
     * String fields start as null. None of the setters check for null or empty values.
     */
    String title, image, imagePath,thumbnail,thumbnailPath,param3,param4, category;
    /**
     * imageSource and audioSource are int codes that this class stores without interpreting.
     */
    String audio; int imageSource, audioSource;
    int forceUpdate;

    /**
     * This setter appears before its field. In Java the order of declaration within a class does
     * not affect this.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * This id is kept apart from the category string, and nothing in this class keeps the two
     * consistent.
     */
    int categoryId;

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public void setNewCard(int newCard) {
        this.newCard = newCard;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public String getCategory() {
        return category;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageSource() {
        return imageSource;
    }

    public int getNewCard() {
        return newCard;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public String getParam4() {
        return param4;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * forceUpdate is an int but is printed inside quotes, so a value of 1 appears as
     * forceupdate='1'.
     */
    @Override
    public String toString() {
        // Lists every field except category and categoryId; add them here if a log needs them.
        return "Card{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", imagepath='" + imagePath + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", thumbnailpath='" + thumbnailPath + '\'' +
                ", forceupdate='" + forceUpdate + '\'' +
                ", audio='" + audio + '\'' +
                ", imagesource=" + imageSource +
                ", audiosource=" + audioSource +
                ", type=" + type +
                ", appversion=" + appVersion +
                ", sortorder=" + sortOrder +
                ", newcard=" + newCard +
                ", param1=" + param1 +
                ", param2=" + param2 +
                ", param3='" + param3 + '\'' +
                ", param4='" + param4 + '\'' +
                ", datecreated=" + dateCreated +
                ", dateupdated=" + dateUpdated +
                ", status=" + status +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
