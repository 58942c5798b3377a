package com.welsaza.threem;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

    /**
     * Replace this with a valid API key.
     */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
