/*
 * Offers two one-way transforms of text: the Base64 form of its "SHA256" MessageDigest output,
 * which is equal for equal input, and a BCrypt hash with a newly generated salt, which differs on
 * each call.
 */
package com.calvitra.common.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.mindrot.jbcrypt.BCrypt;
import org.springframework.stereotype.Service;

@Service
public class EncryptionService {

  public String encryptText(String textToEncrypt) throws NoSuchAlgorithmException {
    return Base64.getEncoder()
        .encodeToString(
            MessageDigest
                .getInstance("SHA256")
                .digest(textToEncrypt.getBytes()));
  }

  public String encryptPasswordBCrypt(String plainPassword) {
    return BCrypt.hashpw(plainPassword, BCrypt.gensalt());
  }
}
