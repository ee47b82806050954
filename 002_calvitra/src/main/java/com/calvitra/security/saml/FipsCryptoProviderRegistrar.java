/*
 * At startup, registers the BC-FIPS JCA provider under the name given by
 * calvitra.saml.decryption.jca-provider-name, which is the name FipsAwareResponseDecrypter asks
 * for. If the property is blank, nothing happens. If the name is already registered, that
 * registration is kept. The provider class is loaded by reflection, so it only has to be on the
 * classpath when the property is set. A load failure, or a provider whose own name differs from
 * the property, stops startup with IllegalStateException.
 */
package com.calvitra.security.saml;

import jakarta.annotation.PostConstruct;

import java.security.Provider;
import java.security.Security;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Slf4j
@Component
public class FipsCryptoProviderRegistrar {

    private static final String BC_FIPS_PROVIDER_CLASS = "org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider";
    private static final String BC_FIPS_CPU_VARIANT_PROPERTY = "org.bouncycastle.native.cpu_variant";
    private static final String BC_FIPS_CPU_VARIANT_JAVA = "java";
    /**
     * Empty when the property is absent, because of the empty default in the placeholder.
     */
    private final String jcaProviderName;

    public FipsCryptoProviderRegistrar(
            @Value("${calvitra.saml.decryption.jca-provider-name:}") String jcaProviderName) {
        this.jcaProviderName = jcaProviderName;
    }

    @PostConstruct
    void registerProvider() {
        if (!StringUtils.hasText(jcaProviderName)) {
            return;
        }
        // A provider already installed under this name, for example through the JVM security
        // configuration, is used as it is, and BC-FIPS is not loaded.
        if (Security.getProvider(jcaProviderName) != null) {
            log.info("JCA provider '{}' is already registered; skipping BC-FIPS registration", jcaProviderName);
            return;
        }
        // The CPU variant property is set before the provider class is loaded and instantiated
        // below, so the choice is already in place when the provider starts.
        defaultToPureJavaCpuVariant();
        try {
            Class<?> providerClass = Class.forName(BC_FIPS_PROVIDER_CLASS);
            Provider provider = (Provider) providerClass.getDeclaredConstructor().newInstance();
            // Lookups go by name, so the name the provider reports must equal the configured
            // value. A mismatch aborts startup instead of silently registering an unreachable
            // provider.
            if (!jcaProviderName.equals(provider.getName())) {
                throw new IllegalStateException("calvitra.saml.decryption.jca-provider-name is set to '"
                        + jcaProviderName + "' but " + BC_FIPS_PROVIDER_CLASS + " registers as '"
                        + provider.getName() + "'");
            }
            // addProvider appends at the lowest priority, so the provider serves only callers that
            // ask for it by name.
            Security.addProvider(provider);
            log.info("Registered JCA provider '{}' from {} for SAML response decryption",
                    jcaProviderName, BC_FIPS_PROVIDER_CLASS);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "calvitra.saml.decryption.jca-provider-name is set to '" + jcaProviderName
                            + "' but " + BC_FIPS_PROVIDER_CLASS + " could not be loaded. Ensure the bc-fips jar "
                            + "is on the classpath, and that nothing on this host (e.g. fapolicyd) is blocking "
                            + "its native probe or the -D" + BC_FIPS_CPU_VARIANT_PROPERTY + " override.",
                    e);
        }
    }

    // Selects the pure-Java CPU variant unless the system property was already set, so the
    // provider does not need its native probe.
    private void defaultToPureJavaCpuVariant() {
        if (StringUtils.hasText(System.getProperty(BC_FIPS_CPU_VARIANT_PROPERTY))) {
            return;
        }
        System.setProperty(BC_FIPS_CPU_VARIANT_PROPERTY, BC_FIPS_CPU_VARIANT_JAVA);
        log.info("Defaulting {}={} so BC-FIPS does not require its native probe on locked-down hosts; "
                + "set the system property explicitly before startup to opt back into the native implementation",
                BC_FIPS_CPU_VARIANT_PROPERTY, BC_FIPS_CPU_VARIANT_JAVA);
    }
}
