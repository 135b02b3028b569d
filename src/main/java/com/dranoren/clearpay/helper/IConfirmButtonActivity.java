/*
 * Lets a fragment enable or disable its host activity's confirm button.
 */
package com.dranoren.clearpay.helper;

public interface IConfirmButtonActivity {
    void disableConfirmButton();
    void enableConfirmButton();
}
