/*
 * Holds a table of strings, each encrypted twice, and decrypts one entry when it is first asked
 * for. The static initializer decrypts the chunks of two tables with a key derived from secretSeed
 * and stores them in decodedNames. message takes msgNo to choose a code and a constant, and mixes
 * paramNo and key with secretSeed. decode turns that into a slot and a DES key, decrypts the slot
 * and caches it in decodeCache. Each thread keeps its own cipher in threadCiphers.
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
public class ResourceMessages {
  private final static long secretSeed =
    Fingerprint.create(5752131597167704036L, 7589272288061755590L, null).advance(147600260562418L);
  /**
   * Holds ten entries still encrypted under keys for each slot. They are decrypted again only in
   * decode.
   */
  private final static String[] decodedNames;
  /**
   * Has the same length as decodedNames. A slot stays null until it is first decoded.
   */
  private final static String[] decodeCache;

  /**
   * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec}, so the objects
   * are created once per thread.
   */
  private final static Map threadCiphers = new HashMap(13);

  static {
    try {
      final long tableSeed = secretSeed ^ 0x725ee3ed52c9L;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      final byte[] key = new byte[8];
      key[0] = (byte) (tableSeed >>> 56);
      for (int i = 1; i < 8; i++) {
        key[i] = (byte) (tableSeed << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // Both loops fill this array in order, so the entries of table2 come after those of table.
      final String[] names = new String[10];
      int count = 0;

      // Chunks are separated by a char holding the length of the next chunk.
      String table = "";
      int tableLength = ""
        .length();
      // The first chunk is 16 chars, which is two DES blocks. After that, each length is read from
      // the char that follows the previous chunk.
      char chunkLength = '\u0010';
      int pos = -1;
      while (true) {
        pos++;
        // Each chunk is decrypted on its own with doFinal, which also resets the cipher for the
        // next chunk.
        names[count++] = decodeModifiedUtf8(cipher.doFinal(table.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        // Adding the chunk length moves pos to the next length char. Reaching or passing the end
        // of the table stops the loop.
        if ((pos += chunkLength) >= tableLength) {
          break;
        }
        chunkLength = table.charAt(pos);
      }

      // Works the same way as the first table, using the same cipher, which the last doFinal call
      // has reset.
      String table2 = "";
      int tableLength2 = ""
        .length();
      char chunkLength2 = '\u0010';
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
      decodeCache = new String[10];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String message(final int msgNo, final int paramNo, final long key) {
    // paramNo fills the upper 32 bits and the low half of key fills the lower bits, then the
    // result is XORed with secretSeed. For paramNo 2 and key 5, the value before the XOR is
    // 0x0000000200000005.
    final long mixed = ((((long)paramNo) << 32) | (key << 32 >>> 32)) ^ secretSeed;

    // Only msgNo 1 and 4 to 11 have entries, so 2, 3 and any other number fall through to the
    // exception below.
    switch (msgNo) {
      case 1:
        return decode(7604, 0x1b8e6dc08a756258L ^ mixed);
      case 4:
        return decode(9738, 0x56896d1ab0ee59e7L ^ mixed);
      case 5:
        return decode(6438, 0x4da670feeaa366c8L ^ mixed);
      case 6:
        return decode(13747, 0x7d4b879230fb4a5cL ^ mixed);
      case 7:
        return decode(27897, 0x4b88cdb9aa341311L ^ mixed);
      case 8:
        return decode(16035, 0x2f602583d73dc14aL ^ mixed);
      case 9:
        return decode(3260, 0x5fdc410ce21c7356L ^ mixed);
      case 10:
        return decode(23190, 0x4ae16ef2736a57dL ^ mixed);
      case 11:
        return decode(23012, 0x79f2556908552600L ^ mixed);
    }

    // The exception text is itself a decoded string, with msgNo appended to it.
    throw new IllegalArgumentException(decode(4031, 0x2ebdf46fd975f05aL ^ mixed) + msgNo);
  }

  // Decodes encrypted string contained in this catalog.
  // @descriptionStringCode a code associated with string in the produced catalog
  // @descriptionSeed a seed
  // @return decoded string
  private static String decode(final int descriptionStringCode, final long descriptionSeed) {
    try {
      // The slot is the low 15 bits of descriptionSeed XORed with the code and 0x2b7b, and it must
      // fall in 0 to 9. For example, low bits 0x0003 and code 0x2B7A give 0x0003^0x2B7A^0x2B7B =
      // 2.
      final int seed = ((int) (descriptionSeed & 0x7fff)) ^ descriptionStringCode ^ 0x2b7b;
      // A slot that is already filled is returned without any crypto work.
      if (decodeCache[seed] == null) {
        // Each thread gets its own cipher, key factory and IV.
        Object[] cipherInfo;
        try {
          // The thread id keys the map, so every thread that calls here gets its own cipher
          // objects.
          final Long key = Long.valueOf(Thread.currentThread().getId());
          cipherInfo = (Object[]) threadCiphers.get(key);
          if (cipherInfo == null) {
            final Cipher worker = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            threadCiphers.put(key, cipherInfo = new Object[]{worker, skf, iv});
          }
        } catch (Exception e) {
          // Creation failures are wrapped without a message, and the original is kept as the
          // cause.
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
        // The cipher is initialized again with the key for this slot, because the key changes from
        // one call to the next.
        cipher.init(Cipher.DECRYPT_MODE, key1, (IvParameterSpec) cipherInfo[2]);
        // ISO-8859-1 turns the stored chars back into the exact ciphertext bytes, since each char
        // is below 256.
        decodeCache[seed] = decodeModifiedUtf8(cipher.doFinal(decodedNames[seed].getBytes("ISO-8859-1")));
      }
      return decodeCache[seed];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

/**
 * Decodes one-byte, two-byte and three-byte modified UTF-8 forms into chars, with at most as many
 * chars as bytes. For example, 0xC2 0xA0 gives (2<<6)|0x20 = 0xA0.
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
