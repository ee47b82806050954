package com.calvitra.systemadmin.user;

import com.calvitra.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class UsernameValidator
{
  public enum Violation
  {
    EMPTY,
    INVALID_CHARACTER
  }

  private static final Pattern invalidCharacters = Pattern.compile("[/\\\\:*?\"<>|'\\s]"); // /, \, :, *, ?, ", <, >, |, ', any kind of whitespace

  /**
   * Check if the string is a valid username.<br>
   * Return null if the string is a valid username, otherwise it return the reason of invalidity.
   */
  public Violation validate(String userName)
  {
    if(StringUtils.isBlank(userName))
      return Violation.EMPTY;

    // Done before trim(), which strips only characters up to U+0020 and would keep an outer
    // non-breaking space.
    userName = userName.replace("\u00A0", " "); // replace non-breaking space with a normal space
    userName = userName.trim();

    try
    {
      final String original = URLEncoder.encode(userName, StandardCharsets.US_ASCII.toString());
      final String encoded = URLEncoder.encode(userName, StandardCharsets.UTF_8.toString());

      // US-ASCII turns non-ASCII characters into '?', so the two encodings differ only then, e.g.
      // "é" gives "%3F" versus "%C3%A9".
      final boolean containsUTF = !encoded.equals(original);
      // Tested after trimming, so only inner whitespace is rejected.
      if(invalidCharacters.matcher(userName).find() || containsUTF)
        return Violation.INVALID_CHARACTER;
      else
        return null;
    }
    catch(UnsupportedEncodingException exception)
    {
      log.info("Error while encoding username '{}' during its validation: {}", userName, CommonUtils.getStackTrace(exception));
    }
    
    return null;
  }  
}
