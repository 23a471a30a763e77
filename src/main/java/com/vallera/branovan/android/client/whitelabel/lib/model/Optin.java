package com.vallera.branovan.android.client.whitelabel.lib.model;

/**
 * One opt-in registration field from the server's opt-ins JSON: name is the consumer attribute
 * it fills, label the header, text the checkbox text, and type "radio" for a Yes/No pair (any
 * other type is a checkbox).
 */
public class Optin {

    public String name;

    public String label;

    public String text;

    public String type;

    public boolean mandatory;
}
