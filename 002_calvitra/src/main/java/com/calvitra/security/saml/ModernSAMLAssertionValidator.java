package com.calvitra.security.saml;

import static org.opensaml.saml.saml2.assertion.SAML2AssertionValidationParameters.CLOCK_SKEW;
import static org.opensaml.saml.saml2.assertion.SAML2AssertionValidationParameters.COND_VALID_AUDIENCES;
import static org.opensaml.saml.saml2.assertion.SAML2AssertionValidationParameters.SC_VALID_IN_RESPONSE_TO;
import static org.opensaml.saml.saml2.assertion.SAML2AssertionValidationParameters.SC_VALID_RECIPIENTS;
import static org.opensaml.saml.saml2.assertion.SAML2AssertionValidationParameters.VALID_ISSUERS;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opensaml.saml.common.assertion.ValidationContext;
import org.opensaml.saml.common.assertion.ValidationResult;
import org.opensaml.saml.saml2.assertion.SAML20AssertionValidator;
import org.opensaml.saml.saml2.assertion.impl.AudienceRestrictionConditionValidator;
import org.opensaml.saml.saml2.assertion.impl.BearerSubjectConfirmationValidator;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.SubjectConfirmation;
import org.springframework.core.convert.converter.Converter;
import org.springframework.security.saml2.core.Saml2Error;
import org.springframework.security.saml2.core.Saml2ErrorCodes;
import org.springframework.security.saml2.core.Saml2ResponseValidatorResult;
import org.springframework.security.saml2.provider.service.authentication.OpenSaml4AuthenticationProvider.AssertionToken;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationToken;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;

/**
 * Assertion validator of both SAML providers (ModernSAMLAuthenticationManager, the test validator
 * of CustomSaml2WebSsoAuthenticationFilter). The provider's default one is built with a
 * SAML20AssertionValidator constructor that OpenSAML 4.0.1 lacks; this one, built with the
 * constructor 4.0.1 has, makes the same checks: issuer, time bounds with five minutes' clock skew,
 * audience, bearer subject confirmation recipient and InResponseTo. Signatures are checked by the
 * provider itself, and the client address is not checked, as in the default.
 */
public class ModernSAMLAssertionValidator implements Converter<AssertionToken, Saml2ResponseValidatorResult> {

    private static final SAML20AssertionValidator VALIDATOR = new SAML20AssertionValidator(
            List.of(new AudienceRestrictionConditionValidator()),
            List.of(new BearerSubjectConfirmationValidator() {
                @Override
                protected ValidationResult validateAddress(SubjectConfirmation confirmation, Assertion assertion,
                                                           ValidationContext context, boolean required) {
                    return ValidationResult.VALID;
                }
            }),
            List.of(), null, null) {
        @Override
        protected ValidationResult validateSignature(Assertion assertion, ValidationContext context) {
            return ValidationResult.VALID;
        }
    };

    @Override
    public Saml2ResponseValidatorResult convert(AssertionToken assertionToken) {
        Assertion assertion = assertionToken.getAssertion();
        Saml2AuthenticationToken token = assertionToken.getToken();
        RelyingPartyRegistration registration = token.getRelyingPartyRegistration();
        Map<String, Object> params = new HashMap<>();
        params.put(CLOCK_SKEW, Duration.ofMinutes(5));
        params.put(VALID_ISSUERS, Set.of(registration.getAssertingPartyMetadata().getEntityId()));
        params.put(COND_VALID_AUDIENCES, Set.of(registration.getEntityId()));
        params.put(SC_VALID_RECIPIENTS, Set.of(registration.getAssertionConsumerServiceLocation()));
        if (token.getAuthenticationRequest() != null) {
            params.put(SC_VALID_IN_RESPONSE_TO, token.getAuthenticationRequest().getId());
        }
        ValidationContext context = new ValidationContext(params);
        String message;
        try {
            if (VALIDATOR.validate(assertion, context) == ValidationResult.VALID) {
                return Saml2ResponseValidatorResult.success();
            }
            message = context.getValidationFailureMessage();
        } catch (Exception e) {
            message = e.getMessage();
        }
        return Saml2ResponseValidatorResult.failure(new Saml2Error(Saml2ErrorCodes.INVALID_ASSERTION,
                String.format("Invalid assertion [%s]: %s", assertion.getID(), message)));
    }
}
