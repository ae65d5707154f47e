/*
 * Declares an empty AppCompatActivity subclass that adds no behaviour.
 */
package cac.mobile.net.activity;

import androidx.appcompat.app.AppCompatActivity;

public class DailogBuilder extends AppCompatActivity {
}
