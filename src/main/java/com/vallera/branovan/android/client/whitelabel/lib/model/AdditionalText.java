package com.vallera.branovan.android.client.whitelabel.lib.model;

/**
 * One free-text registration field from the server's additional-texts JSON: name is the consumer
 * attribute it fills, label the header, text the hint.
 */
public class AdditionalText {

    public String name;

    public String label;

    public String text;

    public boolean mandatory;
}
