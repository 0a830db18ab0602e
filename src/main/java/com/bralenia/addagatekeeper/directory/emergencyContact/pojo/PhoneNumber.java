package com.bralenia.addagatekeeper.directory.emergencyContact.pojo;

/**
 * A named phone number: the apartment's emergency contacts (init reply "emergency_numbers") and
 * the numbers a guard can call to reach a flat (name, number as JSON).
 */
public class PhoneNumber {

    public String name;
    public String number;

    public PhoneNumber() {
    }

    public PhoneNumber(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
