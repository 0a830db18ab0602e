/*
 * Pairs a flat id with that flat's primary number as text.
 */
package com.bralenia.addagatekeeper.Pojo.response;

public class HomeNumber {
    public long flat_id;
    public String flat_primary_number;
}
