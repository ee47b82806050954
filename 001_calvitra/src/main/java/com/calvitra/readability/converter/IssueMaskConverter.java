/*
 * Lets Spring bind a request string to an IssueMask through fromString, which accepts "all" or an
 * integer.
 */
package com.calvitra.readability.converter;

import com.calvitra.readability.dto.IssueMask;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class IssueMaskConverter implements Converter<String, IssueMask> {

    @Override
    public IssueMask convert(String source) {
        return IssueMask.fromString(source);
    }
}
