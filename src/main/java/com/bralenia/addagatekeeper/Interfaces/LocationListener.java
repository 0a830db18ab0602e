package com.bralenia.addagatekeeper.Interfaces;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface LocationListener {
}
