package com.ralrarix.eurofresh;

/**
 * Start screen of app version 1.2: the same screen as version 1.1.
 */
public class SecondVersionActivity extends FirstVersionActivity {
}
