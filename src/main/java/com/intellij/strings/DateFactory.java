/*
 * Builds a Date for a calendar day in a time zone whose ID is decrypted once, when the class
 * loads. The static initializer turns seed into a DES key, decrypts the zone ID and interns it.
 * The long createDate then makes a US-locale Calendar in that zone and hands it to the
 * four-argument overload, which fills in the day.
 */
package com.intellij.strings;

import com.intellij.ide.chain.Fingerprint;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateFactory {
  /**
   * Java runs static initializers in textual order, so this is set before the static block below
   * XORs it into the table key.
   */
  private final static long seed = Fingerprint.create(-5336244332711558921L, -8430517857641033681L, null).advance(247510137875684L);

  private static final String zoneId;

  static {
    try {
      final long tableSeed = seed ^ 0x1c5ab235b990L;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      final byte[] key = new byte[8];
      key[0] = (byte) (tableSeed >>> 56);
      for (int i = 1; i < 8; i++) {
        // Each pass puts byte i of the long, counted from the most significant end, into key[i]:
        // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
        key[i] = (byte) (tableSeed << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // ISO-8859-1 turns each char into one byte from 0 to 255, so the ciphertext bytes match the
      // string's chars one for one.
      zoneId = decodeModifiedUtf8(cipher.doFinal(""
        .getBytes("ISO-8859-1"))).intern();
    } catch (Throwable t) {
      // Any failure here ends class initialization, and the class cannot be used afterwards.
      throw sneakyThrow(t);
    }
  }

  public static Date createDate(int year, int month, int day, int fileSeed, long x) {
    final long key = ((((long) fileSeed) << 32) | (x << 32 >>> 32)) ^ seed;
    // TimeZone.getTimeZone returns GMT for an ID it does not recognize.
    return createDate(year, month, day, Calendar.getInstance(TimeZone.getTimeZone(zoneId), Locale.US));
  }

  public static Date createDate(int year, int month, int day, Calendar cal) {
    // Without clear(), the time of day from getInstance would remain. After it, the result is
    // midnight of that day in the calendar's zone, and month is zero-based as in Calendar.
    cal.clear();
    cal.set(year, month, day);
    return cal.getTime();
  }

/**
 * A lead byte below 192 is copied as is, 192 to 223 starts a two-byte form and higher starts a
 * three-byte form, so 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9. A three-byte lead with fewer than two
 * bytes after it adds nothing. The char buffer can be as long as the byte count because no form
 * makes more chars than bytes.
 */
private static String decodeModifiedUtf8(byte[] encoded) {
    final char[] buffer = new char[encoded.length];
    int utfLen = encoded.length;
    int count = 0;
    int strlen = 0;
    while (count < utfLen) {
      int c = (int) encoded[count] & 0xff;
      if (c < 192) {
        buffer[strlen++] = (char) c;
      } else if (c < 224) {
        buffer[strlen++] = (char) (((c & 0x1F) << 6) | (encoded[++count] & 0x3F));
      } else if (count < utfLen-2) {
        buffer[strlen++] = (char)(((c & 0x0F) << 12) | ((encoded[++count] & 0x3F) << 6) |
                                  (encoded[++count] & 0x3F));
      }
      count++;
    }

    return new String(buffer, 0, strlen);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
