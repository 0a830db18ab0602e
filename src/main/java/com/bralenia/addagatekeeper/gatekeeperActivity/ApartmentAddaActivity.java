package com.bralenia.addagatekeeper.gatekeeperActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's own screens.
 */
public class ApartmentAddaActivity extends AppCompatActivity {
}
