package com.calvitra.systemadmin.user;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class PasswordValidator
{
  public enum Violation
  {
    EMPTY,
    TOO_SMALL,
    NO_NUMBER
  }

  /**
   * find() accepts a digit anywhere in the string; \d matches only ASCII 0-9 here.
   */
  private static final Pattern atLeastOneNumber = Pattern.compile("\\d");

  /**
   * Validates user password.<br>
   * Returns null if the string is a valid password, otherwise it returns the reason of invalidity.
   */
  public Violation validate(String password)
  {
    if(StringUtils.isBlank(password))
      return Violation.EMPTY;
    // Checks run in order, so only the first violation is reported.
    if(password.length() < 8)
      return Violation.TOO_SMALL;
    if(!atLeastOneNumber.matcher(password).find())
      return Violation.NO_NUMBER;
    return null;
  }
}
