/*
 * An empty activity with no code of its own beyond AppCompatActivity.
 */
package cac.mobile.net.activity;

import androidx.appcompat.app.AppCompatActivity;

public class InternetBill extends AppCompatActivity {
}
