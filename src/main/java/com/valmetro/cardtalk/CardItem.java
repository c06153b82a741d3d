/*
 * A plain holder for one card's title, image, thumbnail and sound names plus their types, with
 * toString listing every field for logging.
 */
package com.valmetro.cardtalk;

public class CardItem {

    public String cardTitle;
    public String cardImage;
    public String cardImageThumbnail;
    public String cardSound;
    public String cardType;
    public String soundType;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "CardItem{" +
                "cardTitle='" + cardTitle + '\'' +
                ", cardImage='" + cardImage + '\'' +
                ", cardImageThumbnail='" + cardImageThumbnail + '\'' +
                ", cardSound='" + cardSound + '\'' +
                ", cardType='" + cardType + '\'' +
                ", soundType='" + soundType + '\'' +
                '}';
    }
}
