/*
 * Name and passcode pair, both held as plain strings.
 */
package com.bralenia.addagatekeeper.Pojo.response;

public class SecurityPasscode {
    public String name;
    public String passcode;
}
