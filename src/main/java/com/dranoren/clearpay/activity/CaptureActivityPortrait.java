/*
 * Extends the library's barcode capture screen without adding or overriding anything.
 */
package com.dranoren.clearpay.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {

}
