package com.syrifen.cloudcard.ui;

/**
 * Adds nothing to ChangePasswordActivity; it only gives it a separate activity class.
 */
public class ForgetPasswordActivity extends ChangePasswordActivity {

}
