/*
 * Wrapper that carries the login payload under one login field.
 */
package com.bralenia.addagatekeeper.login.pojo;

public class LoginBaseData {
    public LoginData login;
}
