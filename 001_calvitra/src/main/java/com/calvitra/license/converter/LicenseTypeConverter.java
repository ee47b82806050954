/*
 * Spring conversion of request text to a LicenseType by case-insensitive match on its display
 * name; unmatched or null text throws IllegalArgumentException.
 */
package com.calvitra.license.converter;

import com.calvitra.license.entity.LicenseType;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class LicenseTypeConverter implements Converter<String, LicenseType> {

    @Override
    public LicenseType convert(String licenseTypeName) {
        return LicenseType.fromLicenseTypeName(licenseTypeName);
    }
}
