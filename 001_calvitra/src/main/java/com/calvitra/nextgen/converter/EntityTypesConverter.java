/*
 * Spring converter that upper-cases a request string and turns hyphens into underscores, so a
 * value like "a-b" maps to EntityTypes.A_B.
 */
package com.calvitra.nextgen.converter;

import com.calvitra.nextgen.enums.EntityTypes;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class EntityTypesConverter implements Converter<String, EntityTypes> {

    @Override
    public EntityTypes convert(String source) {
        return EntityTypes.valueOf(source.toUpperCase().replace("-", "_"));
    }

}
