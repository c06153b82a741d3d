/*
 * Holds a label, a string value and an int position as public fields.
 */
package com.valmetro.cardtalk;

public class SettingEntry {

    public String label;

    public String value;

    public int position;
}
