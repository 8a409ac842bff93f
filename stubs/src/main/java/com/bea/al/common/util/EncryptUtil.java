// Stand-in for the host's settings encryption: AES with the host's key, as Base64 text.
package com.bea.al.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil
{
  private static final SecretKeySpec KEY = new SecretKeySpec("com.bea.al.core.".getBytes(StandardCharsets.UTF_8), "AES");

  public static String encrypt(String text)
  {
    return text == null ? null : Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String decrypt(String text)
  {
    return text == null ? null : new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
  }

  private static byte[] run(int mode, byte[] data)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(mode, KEY);
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
