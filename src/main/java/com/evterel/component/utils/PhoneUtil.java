package com.evterel.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Phone helpers: dialling, hiding the keyboard and picking a contact's number.
 */
public class PhoneUtil {

    /**
     * Opens the dialler with the number filled in.
     */
    public static void call(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the contact picker; the pick comes back to the activity's onActivityResult under
     * requestCode, to be read with handleResult.
     */
    public static void getContacts(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked contact's name and number, or null when nothing was picked.
     */
    public static UserPhone handleResult(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Cursor cursor = activity.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        UserPhone userPhone = null;
        if (cursor.moveToFirst()) {
            userPhone = new UserPhone();
            userPhone.name = cursor.getString(0);
            userPhone.phoneNo = cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[\\s-]", "");
        }
        cursor.close();
        return userPhone;
    }

    public static class UserPhone {
        public String name;
        public String phoneNo;
    }
}
