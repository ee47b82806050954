/*
 * Checked exception carrying an optional support link and error code alongside its message, with
 * Lombok getters and setters for both.
 */
package com.calvitra.inboundemail.exceptions;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GraphMailboxException extends Exception{
    private String supportLink;
    /**
     * Defaults to an empty string rather than null when no code is given.
     */
    private String code = "";
    public GraphMailboxException() { super(""); }
    public GraphMailboxException(String message){ super(message); }
    public GraphMailboxException(String message, String link){
        super(message);
        setSupportLink(link);
    }
    public GraphMailboxException(String message, String link, String code){
        super(message);
        setSupportLink(link);
        setCode(code);
    }
}
