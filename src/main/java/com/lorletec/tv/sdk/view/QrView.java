/*
 * Builds a 300 by 300 QR bitmap whose content pairs the app key with the logged-in account's uuid.
 */
package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletec.tv.sdk.core.manager.SDKManager;

/**
 * The QR code that a phone scans to join this TV session.
 */
public class QrView {
    private static final int SIZE = 300;

    /** The app key and the account's uuid, as "appKey|uuid". */
    public static String pairingText() {
        SDKManager.Contacts contacts = SDKManager.get().getContacts();
        // Needs a logged-in account. getCurrentAccount is null before init's login succeeds or
        // after logout, and this line then throws NullPointerException.
        return contacts.getConfigInfo().dwb_appkey + "|" + contacts.getCurrentAccount().uuid;
    }

    public static Bitmap createQr(Context context) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(pairingText(), BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // BitMatrix is indexed as (x, y) while the pixel array is row-major, so pixel
                    // (5, 2) sits at 2 * 300 + 5 = 605.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Returns null when encoding fails, while a missing account still throws.
            return null;
        }
    }
}
