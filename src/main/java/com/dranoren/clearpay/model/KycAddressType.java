/*
 * Lists the three address kinds and converts between their lower-case constant names and input or
 * display strings.
 */
package com.dranoren.clearpay.model;

public enum KycAddressType {
    residential,
    mailing,
    business;

    /** Convert string to Type enum value */
    public static KycAddressType valueOfPossible(String enumStr) {
        // The input is lower-cased first, so "Mailing" maps to mailing; a null argument throws
        // NullPointerException and an unknown name throws IllegalArgumentException.
        return KycAddressType.valueOf(enumStr.toLowerCase());
    }

    /** Get a list of all possible enum values */
    public static String[] possibleValues(boolean capitalize) {
        KycAddressType[] values = KycAddressType.values();
        String[] dropDownVals = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String name = values[i].name();
            if (capitalize) {
                // Upper-cases only the first letter, so residential becomes Residential; the array
                // keeps declaration order.
                dropDownVals[i] = name.substring(0, 1).toUpperCase() + name.substring(1);
            } else {
                dropDownVals[i] = name;
            }
        }
        return dropDownVals;
    }
}
