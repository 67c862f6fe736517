/*
 * Enum of six input kinds, each built with a label string equal to its constant's name.
 */
package com.meituan.android.mrn.containerplugin.annotation;

public enum InputType {

    input("input"),

    inputNumber("inputNumber"),

    textArea("textArea"),

    checkbox("checkbox"),

    select("select"),

    multiSelect("multiSelect");

    private String label;

    InputType(String label) {
        this.label = label;
    }
}
