package com.norvarel.qu.open.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts (needs READ_CONTACTS; empty without it).
 */
public class ContactUtil {

    public static List<ContactModel> readContact(Context context) {
        List<ContactModel> result = new ArrayList<>();
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        Map<String, ContactModel> byId = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactModel contact = byId.get(id);
                if (contact == null) {
                    contact = new ContactModel(cursor.getString(1));
                    byId.put(id, contact);
                }
                String number = cursor.getString(2);
                if (number != null) {
                    contact.getPhoneNumbers().add(number);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result.addAll(byId.values());
        return result;
    }
}
