// Stand-in for the host's string helper.
package com.bea.workshop.common.util;

public class StringUtil
{
  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }
}
