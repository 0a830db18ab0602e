/*
 * Declares a class that has no fields or methods.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo;

public class ResidentPojoHelper {
}
