/*
 * Round-trips a Parcelable through a Base64 string. parcelToString writes the object into a pooled
 * Parcel and encodes the marshalled bytes. stringToParcel decodes the bytes, unmarshals them and
 * reads the object back with the class loader of the class it is given.
 */
package cn.briletia.common.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHelper {

    /** Plain Base64 of the marshalled Parcel. */
    public static String parcelToString(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(parcelable, 0);
            return Base64Helper.encodeBase64String(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T stringToParcel(String b64, Class<?> clazz) {
        byte[] bytes = Base64Helper.decodeBase64(b64);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before reading.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(clazz.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
