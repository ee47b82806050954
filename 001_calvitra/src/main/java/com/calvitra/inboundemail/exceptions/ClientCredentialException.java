/*
 * Checked exception that can carry a raw OAuth response string alongside its message, exposed
 * through the Lombok-generated getOAuthResponse getter.
 */
package com.calvitra.inboundemail.exceptions;

import lombok.Getter;

@Getter
public class ClientCredentialException extends Exception{
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private String oAuthResponse;
    public ClientCredentialException() { super("");}
    public ClientCredentialException(String message){ super(message);}
    public ClientCredentialException(String message, String oAuthResponseStr){
        super(message);
        this.oAuthResponse = oAuthResponseStr;
    }
}
