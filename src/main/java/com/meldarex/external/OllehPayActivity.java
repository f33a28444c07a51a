/*
 * Declares an Activity subclass that adds no fields, methods or overrides.
 */
package com.meldarex.external;

import android.app.Activity;

public class OllehPayActivity extends Activity {
}
