package org.apache.tomcat.util.http;

/**
 * Stand-in for Tomcat 11's InvalidParameterException, which nextgen/controller/advisor/
 * NextgenControllerAdvisor handles. Spring Boot 3.5 runs on Tomcat 10.1, which does not have this
 * class and reports a failed request-parameter parse otherwise, so nothing throws it here.
 */
public class InvalidParameterException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
