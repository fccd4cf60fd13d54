/*
 * Holds a table of strings, each encrypted twice, and decrypts one slot when it is first asked
 * for. The static initializer decrypts the table chunks with a key derived from secretSeed and
 * stores them in decodedNames. message mixes its tag and key with secretSeed and with a constant
 * for each bundle. decode turns that value into a slot index and a DES key for the slot, then
 * caches the plain text in decodeCache. The Cipher objects for each thread are kept in
 * threadCiphers.
 */
package com.intellij.strings;

import com.intellij.ide.chain.Fingerprint;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Catalog of DES-encrypted strings, decrypted on first use and cached.
 */
public class MessageCatalog {
  private final static long secretSeed =
    Fingerprint.create(8516344664446424799L, -954441186953250079L, null).advance(51787778404632L);
  /**
   * Holds nine entries that are still encrypted, each under its own key. It is indexed by the slot
   * that decode computes.
   */
  private final static String[] decodedNames;
  /**
   * Parallel to decodedNames. A slot stays null until that string is first decrypted.
   */
  private final static String[] decodeCache;

  /**
   * Maps a thread id, as a Long, to an array of {Cipher, SecretKeyFactory, IvParameterSpec}.
   */
  private final static Map threadCiphers = new HashMap(13);

  static {
    try {
      final long tableSeed = secretSeed ^ 0x3924919ea57aL;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      final byte[] key = new byte[8];
      key[0] = (byte) (tableSeed >>> 56);
      for (int i = 1; i < 8; i++) {
        key[i] = (byte) (tableSeed << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // Both table loops write into this array, and count carries over from one loop to the next.
      final String[] names = new String[9];
      int count = 0;

      // Chunks are separated by a char holding the length of the next chunk.
      String table = "";
      int tableLength = ""
        .length();
      char chunkLength = ' ';
      // pos starts one before the chunk, because each pass steps over the length char first. With
      // chunk length c at pos p, the pass reads chars p+1 to p+c, then moves pos to p+1+c. There
      // it either stops or reads the next length.
      int pos = -1;
      while (true) {
        pos++;
        // doFinal decrypts one whole chunk and resets the cipher, so the next chunk starts fresh
        // with the same key and IV.
        names[count++] = decodeModifiedUtf8(cipher.doFinal(table.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        if ((pos += chunkLength) >= tableLength) {
          break;
        }
        chunkLength = table.charAt(pos);
      }

      // The second table uses the same cipher and format, and its entries follow those of the
      // first.
      String table2 = "";
      int tableLength2 = ""
        .length();
      char chunkLength2 = ' ';
      int pos2 = -1;
      while (true) {
        pos2++;
        names[count++] = decodeModifiedUtf8(cipher.doFinal(table2.substring(pos2, pos2 + chunkLength2).getBytes("ISO-8859-1"))).intern();
        if ((pos2 += chunkLength2) >= tableLength2) {
          break;
        }
        chunkLength2 = table2.charAt(pos2);
      }

      decodedNames = names;
      decodeCache = new String[9];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String message(int tag, long key, int bundleNumber) {
    // The tag goes into the upper 32 bits and the low 32 bits of key into the lower bits, then the
    // result is XORed with secretSeed. For tag 1 and key 0xFFFFFFFF00000002, the value before the
    // XOR is 0x0000000100000002.
    final long mixed = ((((long)tag) << 32) | (key << 32 >>> 32)) ^ secretSeed;

    // decode uses the low 15 bits to pick a slot and all 64 bits as the key, so the result depends
    // on tag and key as well as on bundleNumber.
    switch (bundleNumber) {
      case 0:
        return decode(5542, 0x7ed275894f76dd00L ^ mixed);
      case 1:
        return decode(2930, 0x5b772cfc77f1c3d7L ^ mixed);
      case 2:
        return decode(21116, 0x5f0be1a522a49adeL ^ mixed);
      case 3:
        return decode(3063, 0x2421eb4ae8f7c350L ^ mixed);
      case 4:
        return decode(25972, 0x6b57c26273eadd7L ^ mixed);
      case 5:
        return decode(25800, 0x37f51b97570c2c6cL ^ mixed);
      case 6:
        return decode(15102, 0x632e0e096a2e725eL ^ mixed);
      case 7:
        return decode(19462, 0x318ef353520884a7L ^ mixed);
    }

    // Any other bundleNumber gets the string from another slot, with the number appended, as the
    // exception message.
    throw new IllegalArgumentException(decode(29924, 0x32fc5e2315923c4aL ^ mixed) + bundleNumber);
  }

  // Decodes encrypted string contained in this catalog.
  // @descriptionStringCode a code associated with string in the produced catalog
  // @descriptionSeed a seed
  // @return decoded string
  private static String decode(final int descriptionStringCode, final long descriptionSeed) {
    try {
      // The slot is the low 15 bits of descriptionSeed XORed with the code and 0xf6b. It must fall
      // in 0 to 8 to index the arrays. For example, low bits 0x0001 and code 0x0F6A give
      // 0x0001^0x0F6A^0x0F6B = 0.
      final int seed = ((int) (descriptionSeed & 0x7fff)) ^ descriptionStringCode ^ 0xf6b;
      // Only the first request for a slot decrypts anything. Later requests return the cached
      // string.
      if (decodeCache[seed] == null) {
        // Each thread gets its own cipher, key factory and IV.
        Object[] cipherInfo;
        try {
          // Keyed by thread id, so each thread reuses the Cipher it created instead of asking for
          // a new one on every call.
          final Long key = Long.valueOf(Thread.currentThread().getId());
          cipherInfo = (Object[]) threadCiphers.get(key);
          if (cipherInfo == null) {
            final Cipher worker = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            threadCiphers.put(key, cipherInfo = new Object[]{worker, skf, iv});
          }
        } catch (Exception e) {
          // A failure to get the DES algorithms is wrapped in an unchecked exception with an empty
          // message.
          throw new RuntimeException("", e);
        }

        // Build 8 byte key with the following format
        // first byte contains the most significant byte of the descriptionSeed
        // second contains the second most significant byte of the descriptionSeed
        // and so on.
        final byte[] key = new byte[8];
        key[0] = (byte) (descriptionSeed >>> 56);
        for (int i = 1; i < 8; i++) {
          key[i] = (byte) (descriptionSeed << (i * 8) >>> 56);
        }

        final DESKeySpec keySpec = new DESKeySpec(key);
        final SecretKey key1 = ((SecretKeyFactory) cipherInfo[1]).generateSecret(keySpec);

        final Cipher cipher = (Cipher) cipherInfo[0];
        // The cipher is initialized again on every call because each slot has its own key.
        cipher.init(Cipher.DECRYPT_MODE, key1, (IvParameterSpec) cipherInfo[2]);
        // The second decryption works on the chars of the entry stored at class load, turned back
        // into bytes one for one by ISO-8859-1.
        decodeCache[seed] = decodeModifiedUtf8(cipher.doFinal(decodedNames[seed].getBytes("ISO-8859-1")));
      }
      return decodeCache[seed];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

/**
 * Decodes bytes as modified UTF-8. A lead byte of 224 or more followed by 0x82 0xAC gives
 * (lead&0x0F)<<12 | 0x02<<6 | 0x2C. So 0xE2 0x82 0xAC becomes 0x20AC, and a lead this high near
 * the end of the array is dropped.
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
