/*
 * Holds one answer option: an image URL, a title and whether this option is the correct answer.
 * toString prints all three fields.
 */
package com.valmetro.cardtalk;

public class OptionItem {
    public String optionImageUrl;
    public String optionTitle;
    public boolean optionIsAnswer;

    public boolean isOptionIsAnswer() {
        return optionIsAnswer;
    }


    @Override
    public String toString() {
        return "OptionItem{" +
                "optionImageUrl='" + optionImageUrl + '\'' +
                ", optionTitle='" + optionTitle + '\'' +
                ", optionIsAnswer=" + optionIsAnswer +
                '}';
    }
}
