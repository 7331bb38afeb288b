/*
 * Holds three mutable public strings: title, subtitle and content.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public class AgcTextParams{
    public String title;
    public String subtitle;
    public String content;
}
