/*
 * Checks form input from EditText fields and strings. Most methods return true when the input
 * fails the check: isEmailValid, isPasswordConfirm, checkMinChar, isPassPattern and isAlphaNumeric
 * all negate or invert their test. The four ID methods return true when their condition holds.
 */
package com.synozo.dmfh.utils;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldValidation {

    public boolean isEditTextNull(EditText editText) {
        return editText.getText().length() <= 0;
    }

    public boolean isEmailValid(EditText editEmail) {
        return !Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString().trim()).matches();
    }

    public boolean isPasswordConfirm(EditText editPassword, EditText editcnPassword) {
        return !editPassword.getText().toString().trim().equals(editcnPassword.getText().toString().trim());
    }

    public boolean checkMinChar(EditText editText, int Min) {
        return editText.getText().toString().length() < Min;
    }

    public boolean isPassPattern(EditText editText) {
        String str = editText.getText().toString();
        // The text must be at least 8 characters long, use only ASCII letters and digits, and
        // include a lower-case letter, an upper-case letter and a digit. For example, "Abcdefg1"
        // matches, so this method returns false.
        String patternStr = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$"; // (?=.*[a-z]) = must contain lower case , (?=.*[A-Z]) must contain upper case , (?=.*\\d) must contain digit

        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(str);
        return !matcher.matches();
    }

    public boolean isAlphaNumeric(String checkEditText) { // has only alphabets and numeric.. but if there is no number then it will also enter
        // Letters, digits and spaces, one or more. An empty string does not match, so it returns
        // true.
        String s = "[a-zA-Z0-9 ]+";
        return !Pattern.compile(s).matcher(checkEditText).matches();
    }

    public boolean checkValidSaudiID(EditText editText) {
        // substring(0, 1) needs at least one character of text. The method returns true when the
        // first character is "1".
        return editText.getText().toString().substring(0, 1).equalsIgnoreCase("1");
    }

    public boolean checkValidIqamaID(EditText editText) {
        return editText.getText().toString().substring(0, 1).equalsIgnoreCase("2");
    }

    public boolean checkSaudiIDChar(EditText editText, int SaudiID) {
        return editText.getText().toString().length() == SaudiID;
    }

    public boolean checkIqamaIDChar(EditText editText, int IqamaID) {
        return editText.getText().toString().length() == IqamaID;
    }

}
