/*
 * Spring bean holding the authentication scheme name, "vt-login" by default.
 */
package com.calvitra.spring;

import lombok.Getter;
import lombok.Setter;

import org.springframework.stereotype.Service;

@Service
@Setter
@Getter
public class AuthSettings {
	
	private String scheme = "vt-login";
	
}
