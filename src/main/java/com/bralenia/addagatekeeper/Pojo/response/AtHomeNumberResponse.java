/*
 * Wraps the list of HomeNumber entries under its response key.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import java.util.List;

public class AtHomeNumberResponse {
    public List<HomeNumber> athome_primary_numbers;
}
